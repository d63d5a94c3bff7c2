/*
 * Runs as a one-time background task that decides whether the user session has ended. It pulls
 * SessionTracker and AppState from the session component. When the app is not in the foreground,
 * it logs the session and publishes a SessionStop summary on the tracker's stop relay. It then
 * empties the tracker's activity list and marks the session ended.
 */
package ir.tapsell.mediation.session.tasks

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions
import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.session.SessionStop
import ir.tapsell.mediation.session.SessionTags
import ir.tapsell.mediation.session.di.SessionComponent
import ir.tapsell.mediation.session.internal.SessionTracker
import ir.tapsell.mediation.session.lifecycle.AppState

internal class SessionEndDetectorTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("sessionEndDetector", context, workerParameters) {

        /**
         * Both are set by component.inject in perform; reading either before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sessionProvider: SessionTracker
        lateinit var appState: AppState

    override fun perform(result: TaskResult) {

        // With no registered session component this throws, so perform exits without reaching
        // result.success.
        val component = TapsellInternals.getComponent(SessionComponent::class.java) ?:
        throw TapsellException("Error trying to retrieve Session component instance in Session-end detector task")
        component.inject(this)

        // A false flag means the last event seen was a pause, or no resume has arrived yet; in the
        // foreground the task changes nothing and still succeeds.
        if (!appState.onForeground) {
            Tlog.trace(
                SessionTags.TAG,
                "User session ended",
                "Id" to sessionProvider.sessionInfo.id,
                "Num" to sessionProvider.sessionInfo.count(),
                "Flow" to sessionProvider.activities.map { it.name }
            )
            // The summary has to be built before the list is cleared, or it would carry an empty
            // flow and a zero total; activities with durations 3000 and 1500 give a total of 4500.
            sessionProvider.stopRelay.accept(
                SessionStop(
                    sessionProvider.sessionInfo.id,
                    sessionProvider.sessionInfo.count(),
                    sessionProvider.activities.map { it.name },
                    sessionProvider.activities.sumOf { it.duration }
                )
            )
            // After these two steps the tracker holds no activities and its session info is
            // flagged as ended.
            sessionProvider.activities.clear()
            sessionProvider.sessionInfo.ended = true
        }
        result.success()
    }

    /**
     * ExistingWorkPolicy.REPLACE makes a new enqueue of this unique work cancel a pending run and
     * take its place; the run needs no network.
     */
    object Options : OneTimeTaskOptions() {
        override fun task() = SessionEndDetectorTask::class
        override fun taskId() = "tapsell_session_end_detector"
        override fun existingWorkPolicy() = ExistingWorkPolicy.REPLACE
        override fun networkType() = NetworkType.NOT_REQUIRED
    }

}
