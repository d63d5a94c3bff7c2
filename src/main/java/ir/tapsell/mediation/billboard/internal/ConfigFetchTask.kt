/*
 * Holds periodic WorkManager options for refreshing the billboard config. The caller supplies the
 * interval, and the flex window is five hours. Because this is a data class, two options with the
 * same interval compare equal.
 */
package ir.tapsell.mediation.billboard.internal

import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import ir.tapsell.mediation.billboard.tasks.BillboardConfigFetchTask
import ir.tapsell.mediation.core.internal.task.PeriodicTaskOptions
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.hours
import ir.tapsell.mediation.core.utils.common.seconds

/**
 * Periodic fetch of the billboard config, under the name BillboardConfigUpdater cancels.
 */
internal data class ConfigFetchTask(val repeatInterval: Time) : PeriodicTaskOptions() {
    override fun task() = BillboardConfigFetchTask::class
    override fun taskId() = "billboard_config_fetch_task"
    override fun networkType() = NetworkType.CONNECTED
    override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL
    override fun backoffDelay() = seconds(30L)
    override fun maxAttemptsCount() = 5
    override fun repeatInterval(): Time = repeatInterval
    /**
     * For a 24-hour interval, each run may start anywhere in the last 5 hours of its period.
     * WorkManager clamps a flex longer than the interval down to the interval.
     */
    override fun flexibilityTime(): Time = hours(5L)
}
