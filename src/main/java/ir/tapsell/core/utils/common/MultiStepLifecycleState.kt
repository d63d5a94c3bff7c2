/*
 * Keeps one LifecycleState per named step, plus a merged state that completes once every step has
 * completed.
 */
package ir.tapsell.core.utils.common

class MultiStepLifecycleState(steps: List<String>) {

    private val states = steps.associateWith { LifecycleState() }
    private val mergedLifecycleState = LifecycleState()

    fun complete(step: String) {
        states[step]?.complete()
        // Unknown step names change nothing, but with an empty steps list all() is true, so any
        // call completes the merged state.
        if(states.values.all { it.isCompleted }) {
            mergedLifecycleState.complete()
        }
    }

    fun wait(step: String? = null, todo: () -> Unit) {
        // A null or unknown step falls back to waiting on the merged state.
        val state = if(step != null) {
            states[step]
        } else null
        state?.wait(todo)
            ?: mergedLifecycleState.wait(todo)
    }
}
