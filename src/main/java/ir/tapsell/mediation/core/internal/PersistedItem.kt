/*
 * A single stored value with get, set and delete, whose getValue and setValue operators let it
 * serve as a property delegate.
 */
package ir.tapsell.mediation.core.internal

import kotlin.reflect.KProperty

interface PersistedItem<T> {
    fun get(): T
    fun set(value: T)
    fun delete()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
}
