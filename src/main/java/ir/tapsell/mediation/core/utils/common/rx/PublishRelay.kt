/*
 * Relay that sends accepted elements to current subscribers only, keeping none for later ones.
 */
package ir.tapsell.mediation.core.utils.common.rx

class PublishRelay<T> : Relay<T>() {

    override fun accept(element: T) {
        onNext(element)
    }
}
