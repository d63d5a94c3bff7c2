/*
 * Keeps one LifecycleState per named step and completes a merged state once every step is
 * completed.
 */
package ir.tapsell.mediation.core.utils.common

class MultiStepLifecycleState(steps: List<String>) {

    private val states: Map<String, LifecycleState> = steps.associateWith { LifecycleState() }

    private val mergedLifecycleState = LifecycleState()


    fun complete(step: String) {
        states[step]?.complete()

        // Unknown step names change no step; with an empty step list, the first call completes the
        // merged state.
        val allCompleted = states.any { it.value.isCompleted.not() }.not()
        if (allCompleted) {
            mergedLifecycleState.complete()
        }
    }

    fun wait(step: String? = null, todo: FunctionEmpty) {
        // A null or unregistered step waits for all steps.
        val lifecycleState = if (step != null) states[step] else null
        if (lifecycleState != null) {
            lifecycleState.wait(todo)
        } else {
            mergedLifecycleState.wait(todo)
        }
    }

}
