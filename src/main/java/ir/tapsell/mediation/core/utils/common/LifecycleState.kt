package ir.tapsell.mediation.core.utils.common

import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo

class LifecycleState {

    private val relay: PublishRelay<Boolean> = PublishRelay()
    var isCompleted = false
        private set


    /**
     * Only the first call emits to waiters; later calls, also those made by a waiter while it runs,
     * find the flag set and emit nothing, so each waiter runs once.
     */
    fun complete() {
        if (isCompleted.not()) {
            isCompleted = true
            relay.accept(true)
        }
    }

    fun wait(todo: FunctionEmpty) {
        if (isCompleted) {
            todo()
        } else {
            relay.justDo { todo() }
        }
    }
}
