package ir.tapsell.core.utils.common.rx

/**
 * Receives elements pushed into a stream.
 */
internal interface Consumer<T> {
    fun accept(element: T)
}
