/*
 * Tracks five independent startup milestones, each a LifecycleState that module code completes and
 * other code waits on. Completion methods are internal while the wait methods are public, so
 * outside callers can queue work but cannot mark a stage done. The states are separate, so
 * completing one stage marks no other.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.LifecycleState

class CoreLifecycle {
    private val preInitState = LifecycleState()
    private val postInitState = LifecycleState()
    private val workManagerInitState = LifecycleState()
    private val userIdAvailabilityState = LifecycleState()
    private val configFetchState = LifecycleState()

    /**
     * Synchronous checks, unlike the wait methods, which take a callback.
     */
    internal fun isUserIdAvailable() = userIdAvailabilityState.isCompleted
    fun isPostInitComplete() = postInitState.isCompleted

    internal fun preInitComplete() { preInitState.complete() }
    internal fun postInitComplete() { postInitState.complete() }
    internal fun workManagerInitialized() { workManagerInitState.complete() }
    internal fun userIdAvailable() { userIdAvailabilityState.complete() }
    internal fun configFetchResultCompleted() { configFetchState.complete() }

    fun waitForPreInit(todo: () -> Unit) { preInitState.wait(todo) }
    /**
     * Waits on postInitState, so this callback runs only after postInitComplete is called.
     */
    fun waitForPostInit(todo: () -> Unit) { postInitState.wait(todo) }
    fun waitForWorkManagerInit(todo: () -> Unit) { workManagerInitState.wait(todo) }
    fun waitForConfigFetchResult(todo: () -> Unit) { configFetchState.wait(todo) }
    fun waitForUserIdAvailability(todo: () -> Unit) { userIdAvailabilityState.wait(todo) }
}
