package ir.tapsell.core.utils.common.di

/**
 * Supplies a value of type T on each call to get.
 */
internal interface Provider<T> {

    fun get(): T
}
