/*
 * Keeps the state of the WorkManager readiness check. Each run of WorkManagerInitRetry builds a
 * new WorkManagerInitAction on the same checker, so retryCount carries over from one retry to the
 * next.
 */
package ir.tapsell.mediation.core

import android.content.Context
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.seconds

/**
 * State of the check that WorkManager is up; retryCount counts the retries made so far.
 */
class WorkManagerInitChecker(val lifecycle: CoreLifecycle, val context: Context) {
    /**
     * Starts at 0 and is shared by every action built on this checker.
     */
    var retryCount = 0

    companion object {
        /** The delay before the check and before each retry. */
        val cpuExecutorKey: Time = seconds(1L)
    }
}

/**
 * Runs the WorkManager check again.
 */
class WorkManagerInitRetry(private val checker: WorkManagerInitChecker) : () -> Unit {
    /**
     * A new action on each call; all the state lives in checker.
     */
    override fun invoke() = WorkManagerInitAction(checker).invoke()
}
