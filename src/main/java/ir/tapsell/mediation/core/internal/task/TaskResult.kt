/*
 * Wraps three outcome callbacks; each method runs the matching lambda given at construction.
 */
package ir.tapsell.mediation.core.internal.task

class TaskResult(
    private val onSuccess: () -> Unit, private val onRetry: () -> Unit,
    private val onFailure: () -> Unit
) {
    fun failure() = onFailure.invoke()
    fun retry() = onRetry.invoke()
    fun success() = onSuccess.invoke()
}
