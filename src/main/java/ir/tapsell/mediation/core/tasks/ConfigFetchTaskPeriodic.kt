/*
 * Scheduling options for the config fetch task: a periodic run at an interval the caller chooses,
 * and an on-demand one-time run. Both need a connected network, back off exponentially from 30
 * seconds and run ConfigFetchTask. TaskScheduler reads these values when it builds the WorkManager
 * request and passes the attempt limit in the input data.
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
 * KEEP leaves an already scheduled periodic fetch under this id in place, so a new interval
 * only takes effect once that work is gone.
 */
class ConfigFetchTaskPeriodic(val interval: Time) : PeriodicTaskOptions() {
    override fun task() = ConfigFetchTask::class

    override fun taskId() = "tapsell_config_fetch_task"

    override fun networkType() = NetworkType.CONNECTED

    override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

    /**
     * With exponential backoff from 30 seconds, retries wait about 30, 60, 120 and 240 seconds, so
     * all five attempts of the periodic fetch spread over roughly seven and a half minutes.
     */
    override fun backoffDelay() = seconds(30L)

    override fun maxAttemptsCount() = 5

    override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP

    /**
     * WorkManager limits the flex to the interval, so with an interval of five hours or less a run
     * may fall anywhere in the period; with 24 hours it falls between hour 19 and hour 24.
     */
    override fun repeatInterval(): Time = interval

    /**
     * Five hours of flex lets each run fall anywhere in the last five hours of the interval.
     */
    override fun flexibilityTime(): Time = hours(5L)
}

/**
 * Uses its own id, separate from the periodic one, so a one-time fetch never replaces the
 * periodic schedule. REPLACE cancels any pending one-time fetch in favour of the new request.
 */
object ConfigFetchTaskOneTime : OneTimeTaskOptions() {

    override fun task() = ConfigFetchTask::class

    override fun taskId() = "tapsell_one_time_config_fetch_task"

    override fun networkType() = NetworkType.CONNECTED

    override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

    override fun backoffDelay() = seconds(30L)

    /**
     * Two attempts with a 30 second exponential backoff give at most one retry.
     */
    override fun maxAttemptsCount() = 2

    override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
}
