/*
 * Tracks count distinct step numbers and reports, once every step has reported, whether any of
 * them failed. Each step counts only once, so with count=2 the calls onSuccess(0), onFailure(0),
 * onSuccess(1) complete with true. Callbacks added by wait before completion run once and are then
 * cleared, and after completion wait calls back at once.
 */
package ir.tapsell.mediation.core.utils

class MultiStepActionStateHolder(private val count: Int) {
    private var succeeded = true
    private val listeners = mutableListOf<(success: Boolean) -> Unit>()
    private var completedSteps = mutableSetOf<Int>()

    private fun callListenersIfCompleted() {
        if (isCompleted()) {
            for (listener in listeners) {
                listener.invoke(succeeded)
            }
            listeners.clear()
        }
    }

    private fun isCompleted() = completedSteps.size == count

    fun onFailure(step: Int) {
        if (completedSteps.add(step)) {
            succeeded = false
        }
        callListenersIfCompleted()
    }

    fun onSuccess(step: Int) {
        completedSteps.add(step)
        callListenersIfCompleted()
    }

    fun wait(todo: (success: Boolean) -> Unit) {
        if (isCompleted()) {
            todo.invoke(succeeded)
        } else {
            listeners.add(todo)
        }
    }
}
