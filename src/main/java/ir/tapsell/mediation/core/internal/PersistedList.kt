/*
 * A MutableList with an added save method.
 */
package ir.tapsell.mediation.core.internal

interface PersistedList<T> : MutableList<T> {
    fun save()
}
