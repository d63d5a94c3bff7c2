/*
 * Callbacks for one Sentry report task: a delivered post raises the scheduler's report count and
 * marks the task successful, while any error asks the task to run again.
 */
package ir.tapsell.mediation.sentry

import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.sentry.internal.SentryReportScheduler

internal class SentryReportSuccessCallback(
    private val reportHandler: SentryReportScheduler,
    private val result: TaskResult
) : (Unit) -> Unit {
    override fun invoke(response: Unit) {
        reportHandler.reportCount++
        result.success()
    }
}

internal class SentryReportErrorCallback(private val result: TaskResult) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        result.retry()
    }
}
