/*
 * A MutableSet with an added save method.
 */
package ir.tapsell.mediation.core.internal

interface PersistedSet<T> : MutableSet<T> {
    fun save()
}
