package ir.tapsell.core.utils.common.rx

/**
 * Forwards elements only to current observers, with no replay.
 */
internal class PublishRelay<T> : Relay<T>() {

    override fun accept(element: T) {
        onNext(element)
    }
}
