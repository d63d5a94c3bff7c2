/*
 * Scheduling options for the user-id request task, once on demand or periodically, always on a
 * connected network with exponential backoff starting at 30 seconds. TaskScheduler turns them into
 * WorkManager requests and carries the attempt limit in the input data.
 */
package ir.tapsell.mediation.core.tasks

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions
import ir.tapsell.mediation.core.internal.task.PeriodicTaskOptions
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.hours
import ir.tapsell.mediation.core.utils.common.seconds

/**
 * REPLACE means a new one-time request cancels a pending one, restarting its six attempts.
 */
object UserIdTask : OneTimeTaskOptions() {
    override fun task() = UserIdRequestTask::class

    override fun taskId() = "tapsell_user_id_fetch_one_time_task"

    override fun networkType() = NetworkType.CONNECTED

    override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

    override fun backoffDelay() = seconds(30L)

    /**
     * Six attempts leave five backoff waits of about 30, 60, 120, 240 and 480 seconds, roughly
     * fifteen and a half minutes if every attempt fails.
     */
    override fun maxAttemptsCount() = 6

    override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
}

/**
 * KEEP keeps an existing periodic schedule under TASK_ID, so passing a different interval does
 * not reschedule it.
 */
class PeriodicSchedule(val interval: Time) : PeriodicTaskOptions() {
    override fun task() = UserIdRequestTask::class

    /**
     * TaskScheduler also writes this name into the input data and adds it as a tag, so cancelTask
     * with the same name stops this schedule.
     */
    override fun taskId() = UserIdRequestTask.TASK_ID

    override fun networkType() = NetworkType.CONNECTED

    override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

    override fun backoffDelay() = seconds(30L)

    override fun maxAttemptsCount() = 5

    override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP

    override fun repeatInterval(): Time = interval

    /**
     * With a 24 hour interval, each run falls between hour 19 and hour 24 of its period.
     */
    override fun flexibilityTime(): Time = hours(5L)
}
