package ir.tapsell.core.utils.common.rx

import ir.tapsell.core.DebounceTask
import ir.tapsell.core.Debouncer
import ir.tapsell.core.ThrottleTask
import ir.tapsell.core.Throttler
import ir.tapsell.core.utils.common.IdGenerator

/**
 * Applies filters, then exactly one of debounce, throttle or bulk counting, in that order of
 * precedence.
 */
internal class Observer<T>(

    private val on: Executor<T>,
    private val filters: List<Filter<T>> = listOf(),
    private val debouncer: Debouncer? = null,
    private val throttler: Throttler? = null,
    private val bulkCount: Int = 1
) {

    private var count: Int = 0
    private var currentElement: T? = null


    init {
        // Fires with the last element stored before the debounce delay ran out.
        debouncer?.setCallback {
            currentElement?.let {
                on.onNext(it)
            }
        }
        throttler?.setCallback {
            // No element arrived during the window, so clearing the id lets the next element start
            // a new window.
            if (currentElement == null) {
                throttler.id = null
            } else {
                currentElement?.let {
                    on.onNext(it)
                }
                // Cleared so the next callback can tell whether a new element arrived.
                currentElement = null
            }
        }
    }


    /**
     * All filters must pass; an empty list passes everything.
     */
    private fun shouldCall(value: T): Boolean {
        filters.forEach {
            if (it.checker(value).not())
                return false
        }
        return true
    }


    fun onError(e: Throwable) {
        on.onError(e)
    }

    fun onNext(element: T) {
        if (shouldCall(element)) {
            var doneWithThis = false
            debouncer?.let {
                currentElement = element
                // A fresh id per element lets a task tell whether it is still the latest one.
                val id = IdGenerator.generateCustomId(6)
                debouncer.id = id
                debouncer.executor.schedule(
                    debouncer.task,
                    DebounceTask(debouncer, id)
                )
                doneWithThis = true
            }
            if (doneWithThis.not())
                throttler?.let {
                    currentElement = element
                    // Only the first element in a window schedules a task; later ones just replace
                    // the stored element.
                    if (throttler.id == null) {
                        val id = IdGenerator.generateCustomId()
                        throttler.id = id
                        throttler.executor.schedule(
                            throttler.task,
                            ThrottleTask(throttler, id)
                        )
                    }
                    doneWithThis = true
                }
            if (doneWithThis.not()) {
                // With bulkCount 3, elements 3, 6, 9 are delivered and the others are dropped.
                count++
                if (bulkCount == count) {
                    count = 0
                    on.onNext(element)
                }
            }
        }
    }

    fun onSubscribe() {
        on.onSubscribe?.invoke()
    }

}
