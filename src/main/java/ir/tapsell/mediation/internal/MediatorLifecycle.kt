/*
 * Holds the mediator's start state and a process-wide slot for the one MediatorLifecycle;
 * isInitialized is true exactly when that slot has been filled.
 */
package ir.tapsell.mediation.internal

import ir.tapsell.mediation.core.utils.common.LifecycleState

/**
 * The mediator's own start: initState completes once MediatorInitializer has started it.
 */
class MediatorLifecycle {
    val initState = LifecycleState()
}

internal object InternalInstanceHolder {
    var instance: MediatorLifecycle? = null
    val isInitialized: Boolean get() = instance != null
}
