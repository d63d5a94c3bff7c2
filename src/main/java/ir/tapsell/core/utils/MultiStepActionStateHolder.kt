/*
 * Tells every waiting listener, once, whether all count distinct steps finished without failure.
 * Completion is reached when the set of recorded step ids reaches count in size.
 */
package ir.tapsell.core.utils

class MultiStepActionStateHolder(private val count: Int) {

    private val listeners = mutableListOf<(Boolean) -> Unit>()
    private var completedSteps = mutableSetOf<Int>()
    private var succeeded = true

    private fun callListenersIfCompleted() {
        if (isCompleted()) {
            listeners.forEach {
                it.invoke(succeeded)
            }
            listeners.clear()
        }
    }

    private fun isCompleted(): Boolean {
        return completedSteps.size == count
    }

    fun onFailure(step: Int) {
        // Only the first record of a step can mark failure, so with count 2, onSuccess(1),
        // onFailure(1), onSuccess(2) reports true.
        if (completedSteps.add(step)) {
            succeeded = false
        }
        callListenersIfCompleted()
    }

    fun onSuccess(step: Int) {
        completedSteps.add(step)
        callListenersIfCompleted()
    }

    fun wait(todo: (succeeded: Boolean) -> Unit) {
        if (isCompleted()) {
            todo.invoke(succeeded)
        } else {
            listeners.add(todo)
        }
    }
}
