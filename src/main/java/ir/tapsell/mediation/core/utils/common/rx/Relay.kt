/*
 * Base for push streams: accept feeds onNext, which delivers to each Observer. filter and
 * emitEvery configure the next lambda subscribe, which builds an Observer with them; subscribing
 * then resets both, so each chain affects one subscriber.
 */
package ir.tapsell.mediation.core.utils.common.rx

import androidx.annotation.CallSuper

abstract class Relay<T> : Consumer<T> {
    private val observers: MutableList<Observer<T>> = mutableListOf()
    private var filters: MutableList<Filter<T>> = mutableListOf()
    private var onEvery: Int = 1


    fun emitEvery(count: Int): Relay<T> {
        this.onEvery = count
        return this
    }

    fun filter(checker: (T) -> Boolean): Relay<T> {
        filters.add(Filter(checker))
        return this
    }

    fun onNext(element: T) {
        // Copying lets an observer subscribe during delivery; an exception from one observer goes
        // to its own onError, and the rest still receive the element.
        observers.toList().forEach { observer ->
            try {
                observer.onNext(element)
            } catch (it: Throwable) {
                observer.onError(it)
            }
        }
    }

    @CallSuper
    open fun subscribe(observer: Observer<T>) {
        // Assigning a new list leaves the list already handed to the Observer intact.
        filters = mutableListOf()
        onEvery = 1
        observers.add(observer)
        try {
            observer.onSubscribe()
        } catch (it: Throwable) {
            observer.onError(it)
        }
    }

    fun subscribe(
        onSubscribe: (() -> Unit)? = null,
        onError: (Throwable) -> Unit,
        onNext: (T) -> Unit,
    ) {
        subscribe(
            Observer(
                Executor(onSubscribe, onNext, onError),
                filters,
                onEvery
            )
        )
    }

}
