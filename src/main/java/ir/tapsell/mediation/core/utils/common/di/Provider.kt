package ir.tapsell.mediation.core.utils.common.di

/**
 * Supplies a value of type T; an implementation overrides either get or provide.
 */
interface Provider<T> {

    fun get(): T = provide()

    fun provide(): T = get()
}
