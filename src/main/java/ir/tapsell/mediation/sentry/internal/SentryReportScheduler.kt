/*
 * Keeps the periodic Sentry report task in step with remote config, and holds a stored report
 * counter plus the poster and data collector it was built with.
 */
package ir.tapsell.mediation.sentry.internal

import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.utils.common.days
import ir.tapsell.mediation.sentry.tasks.SentryReportTask

internal class SentryReportScheduler(
    private val config: SentryConfig,
    private val taskScheduler: TaskScheduler,
    val eventPoster: SentryEnvelopeBuilder,
    val reportDataCollector: SentryReportDataCollector,
    storage: TapsellStorage
) {

    /**
     * Persisted in storage under sentry-report-count, so it reads 0 until first written.
     */
    var reportCount by storage.storedInt(
        key = "sentry-report-count",
        defaultValue = 0
    )

    /**
     * Schedules the periodic task when sentryReportEnabled is true, using sentryReportInterval or
     * seven days if that is unset; otherwise cancels the task named tapsell_sentry_report, so
     * calling this again switches the task on or off.
     */
    fun updateSchedule() {
        if (config.tapsellConfig.getBoolean("sentryReportEnabled", false))
            taskScheduler.schedulePeriodicTask(SentryReportTask.SentryReportTaskOptions(config.tapsellConfig.getTime("sentryReportInterval", days(7L))))
        else
            taskScheduler.cancelTask("tapsell_sentry_report")
    }
}
