/*
 * Runs a periodic background job that collects the key-value data of every Sentry data provider,
 * adds the current report count, and sends it as an INFO-level "Sentry Report" envelope. perform
 * gets the Sentry component from TapsellInternals and throws if it is not registered. The nested
 * options class gives the scheduler this job's id, repeat interval, retry limit, one-day flex
 * window, network need and replace policy.
 */
package ir.tapsell.mediation.sentry.tasks

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import ir.tapsell.mediation.core.internal.task.PeriodicTaskOptions
import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.callBy
import ir.tapsell.mediation.core.utils.common.days
import ir.tapsell.mediation.sentry.SentryReportErrorCallback
import ir.tapsell.mediation.sentry.SentryReportSuccessCallback
import ir.tapsell.mediation.sentry.di.SentryComponent

internal class SentryReportTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("SentryReportTask", context, workerParameters) {

    /**
     * The TaskResult is not completed here: it is passed to the success and error callbacks, which
     * resolve it once the envelope call finishes.
     */
    override fun perform(result: TaskResult) {
        val sentryComponent = TapsellInternals.getComponent(SentryComponent::class.java)

        if (sentryComponent != null) {
            val reportHandler = sentryComponent.reportHandler()
            // Provider maps are merged in list order, so for a duplicate key the last provider's
            // value wins. SentryReportCount is set after the merge, so it replaces any provider
            // entry with that key.
            reportHandler.eventPoster
                .buildEnvelope(
                    "Sentry Report", LogLevel.INFO, reportHandler.reportDataCollector.sentryDataProviders
                        .map { it.provideData() }
                        .flatMap { it.entries }
                        .associate { it.toPair() }
                        .toMutableMap().also { it["SentryReportCount"] = reportHandler.reportCount },
                    null
                ).callBy(SentryReportSuccessCallback(reportHandler, result), SentryReportErrorCallback(
                result))
        } else {
            throw ComponentNotAvailableException("Sentry")
        }
    }

    internal class SentryReportTaskOptions(private val interval: Time) : PeriodicTaskOptions() {

        override fun taskId() = "tapsell_sentry_report"

        override fun maxAttemptsCount() = 3

        override fun repeatInterval() = interval

        override fun flexibilityTime() = days(1L)

        override fun networkType() = NetworkType.CONNECTED

        /**
         * KEEP leaves already scheduled work with this id as it is, so a new interval only applies
         * once that work is gone.
         */
        override fun existingWorkPolicy() = ExistingPeriodicWorkPolicy.KEEP

        override fun task() = SentryReportTask::class
    }
}
