/*
 * start() has to run before anything is tracked: it subscribes both handlers to the notifier's
 * streams, and a second call subscribes them again. Both handlers rewrite the stored activity list
 * and save it, and SessionGraph.inject gives SessionEndDetectorTask the tracker from
 * SessionTrackerProvider.
 */
package ir.tapsell.mediation.session.internal

import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.utils.common.now
import ir.tapsell.mediation.core.utils.common.seconds
import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo
import ir.tapsell.mediation.session.SessionActivity
import ir.tapsell.mediation.session.SessionStart
import ir.tapsell.mediation.session.SessionStop
import ir.tapsell.mediation.session.SessionTags
import ir.tapsell.mediation.session.lifecycle.AppLifecycleNotifier
import ir.tapsell.mediation.session.tasks.SessionEndDetectorTask
import java.util.UUID

/**
 * A resume starts a session when none is open and adds the activity to its flow; a pause adds the
 * time spent to that activity and asks the end detector to check, once the threshold has passed,
 * whether the app is still out of the foreground.
 */
internal class SessionTracker(
    private val lifecycleNotifier: AppLifecycleNotifier,
    private val sessionStorage: SessionStorage,
    private val taskScheduler: TaskScheduler,
    private val tapsellConfig: CoreConfig,
    private val tapsellStorage: TapsellStorage,
) {
    /**
     * Nothing in this class accepts into sessionStopped; stopRelay returns that same relay.
     */
    val sessionStarted = PublishRelay<SessionStart>()
    val sessionStopped = PublishRelay<SessionStop>()
    val stopRelay: PublishRelay<SessionStop> get() = sessionStopped

    val sessionInfo: SessionInfo get() = sessionStorage.sessionInfo
    val activities: MutableList<SessionActivity> get() = sessionStorage.activities

    fun start() {
        lifecycleNotifier.onActivityResumed().justDo(SessionTags.TAG) { onActivityResumed(it) }
        lifecycleNotifier.onActivityPaused().justDo(SessionTags.TAG) { onActivityPaused(it) }
    }

    private fun onActivityResumed(name: String) {
        // The count is raised before SessionStart is sent, so with the stored default of 0 the
        // first session reports Num 1; the previous flow is cleared only at this point.
        if (sessionInfo.ended) {
            sessionInfo.id = UUID.randomUUID().toString()
            sessionInfo.ended = false
            sessionStorage.sessionCount += 1
            activities.clear()
            Tlog.trace(SessionTags.TAG, "User session started", "Id" to sessionInfo.id, "Num" to sessionInfo.count())
            sessionStarted.accept(SessionStart(sessionInfo.id, sessionInfo.count()))
        }
        val last = activities.lastOrNull()
        // Resuming the activity that is already last only restarts its timer, so A then A keeps
        // one entry, while A, B, A gives three entries.
        if (last != null && last.name == name) {
            last.startTime = now()
        } else {
            activities.add(SessionActivity(name, now(), now(), 0L))
        }
        sessionStorage.activities.save()
    }

    private fun onActivityPaused(name: String) {
        // Takes the newest entry with that name; a pause for an activity that is not in the flow
        // is ignored and schedules nothing.
        val activity = activities.lastOrNull { it.name == name } ?: return
        // Adds the time since the last resume: resumed at 10 000 ms and paused at 12 500 ms adds 2
        // 500, and each later resume and pause adds again.
        activity.duration += (now() - activity.startTime).toMillis()
        sessionStorage.activities.save()
        // Every pause schedules the end check after sessionEndThreshold, 30 seconds by default.
        taskScheduler.scheduleTask(
            SessionEndDetectorTask.Options,
            initialDelay = tapsellConfig.getTime("sessionEndThreshold", seconds(30L))
        )
    }
}
