/*
 * Global holder for the single CoreLifecycle, created empty when it is first requested.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object CoreLifecycleHolder : InstanceHolder<CoreLifecycle>() {
    @JvmStatic
    fun getInstance(): CoreLifecycle = getThenSet({ instance = it }) { CoreLifecycle() }
}
