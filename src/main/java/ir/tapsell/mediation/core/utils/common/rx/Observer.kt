/*
 * Receives elements from a Relay, drops any that fail a filter, and forwards only every
 * bulkCount-th passing element to the Executor; errors and subscription pass straight through.
 */
package ir.tapsell.mediation.core.utils.common.rx


/**
 * Applies filters, then bulk counting.
 */
class Observer<T>(

    private val on: Executor<T>,
    private val filters: List<Filter<T>> = listOf(),
    private val bulkCount: Int = 1
) {

    private var count: Int = 0


    private fun shouldCall(value: T): Boolean {
        filters.forEach {
            // The first failing filter ends the check.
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
            run {
                // Rejected elements never advance the count. For example, with bulkCount 3,
                // passing elements a, b, c, d, e, f deliver only c and f.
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
