/*
 * Contract for a config that can be refreshed and can notify a registered callback.
 */
package ir.tapsell.mediation.core.internal

interface UpdatableConfig {
    fun onConfigUpdate(onUpdate: () -> Unit)
    fun updateConfig()
}
