package ir.tapsell.core.utils.common.rx

import androidx.annotation.CallSuper
import ir.tapsell.core.Debouncer
import ir.tapsell.core.Throttler
import ir.tapsell.core.internal.TapsellExecutor
import ir.tapsell.core.internal.cpuExecutor
import ir.tapsell.core.utils.common.Time

/**
 * Builder settings apply to the next subscriber only and are reset once it subscribes.
 */
internal abstract class Relay<T> : Consumer<T> {
    private var debouncer: Debouncer? = null
    private var throttler: Throttler? = null
    private val observers: MutableList<Observer<T>> = mutableListOf()
    private var filters: MutableList<Filter<T>> = mutableListOf()
    private var onEvery: Int = 1


    fun debounce(interval: Time): Relay<T> {
        this.debouncer =
            Debouncer(cpuExecutor() as TapsellExecutor, interval)
        return this
    }

    fun emitEvery(count: Int): Relay<T> {
        this.onEvery = count
        return this
    }

    fun filter(checker: (T) -> Boolean): Relay<T> {
        filters.add(Filter(checker))
        return this
    }

    fun onNext(element: T) {
        // Iterates a copy so observers can subscribe during delivery without breaking iteration.
        observers.toList().forEach { observer ->
            try {
                observer.onNext(element)
            } catch (it: Throwable) {
                // An exception from one observer goes to its onError and does not stop delivery to
                // the others.
                observer.onError(it)
            }
        }
    }

    @CallSuper
    open fun subscribe(observer: Observer<T>) {
        // Replaced, not cleared, so the list handed to the new observer is left unchanged.
        filters = mutableListOf()
        debouncer = null
        throttler = null
        onEvery = 1
        observers.add(observer)
        try {
            // An exception thrown here is routed to onError, and the observer stays registered.
            observer.onSubscribe()
        } catch (it: Throwable) {
            observer.onError(it)
        }
    }

    fun throttleLast(interval: Time): Relay<T> {
        throttler =
            Throttler(cpuExecutor() as TapsellExecutor, interval)
        return this
    }


    /**
     * Captures the pending builder settings into the new observer before they are reset.
     */
    fun subscribe(
        onSubscribe: (() -> Unit)? = null,
        onError: (Throwable) -> Unit,
        onNext: (T) -> Unit,
    ) {
        subscribe(
            Observer(
                Executor(onSubscribe, onNext, onError),
                filters,
                debouncer,
                throttler,
                onEvery
            )
        )
    }

}
