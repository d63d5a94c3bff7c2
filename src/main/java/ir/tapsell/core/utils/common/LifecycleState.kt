/*
 * A one-shot completion flag: wait runs its callback immediately once complete, or otherwise
 * registers it on a relay that complete fires.
 */
package ir.tapsell.core.utils.common

import ir.tapsell.core.utils.common.rx.PublishRelay
import ir.tapsell.core.utils.common.rx.justDo

class LifecycleState {
    var isCompleted = false
        private set

    private val relay = PublishRelay<Boolean>()

    fun complete() {
        // Only the first complete call emits, so registered callbacks fire a single time.
        if (!isCompleted) {
            relay.accept(true)
        }
        isCompleted = true
    }

    fun wait(todo: () -> Unit) {
        if(isCompleted) {
            todo.invoke()
        } else {
            relay.justDo { _ ->
                todo.invoke()
            }
        }
    }
}
