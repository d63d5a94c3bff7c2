/*
 * Callbacks for posting URL callback reports in chunks. A posted chunk's reports leave the
 * repository's pending list before its step index is marked successful. A failure logs the error
 * and runs its wrapper. The overall success logs the report count and then runs the result sender.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.callback.UrlCallbackReport
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.MultiStepActionStateHolder

/** A posted chunk leaves the pending reports and completes its step. */
internal class ReportChunkSender(
    private val repository: BillboardRepository,
    private val chunk: List<UrlCallbackReport>,
    private val stateHolder: MultiStepActionStateHolder,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // Removing first means the pending list is already updated by the time the step is
        // reported.
        repository.pendingCallbackReports.removeAll(chunk)
        stateHolder.onSuccess(index)
    }
}

internal class ReportSuccessHandler(private val reports: List<UrlCallbackReport>, private val resultSender: () -> Unit) : () -> Unit {
    override fun invoke() {
        Tlog.debug(LogTags.tag, LogTags.category, "Callback reports were sent", "Count" to reports.size)
        resultSender()
    }
}

/** A failed chunk stays pending for the retry and completes its step as failed. */
internal class ReportFailureHandler(private val stepStateCallbackWrapper: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Tlog.warn(LogTags.tag, LogTags.category, "Sending callback reports failed", error)
        stepStateCallbackWrapper()
    }
}

/** The report poster's task end, chunk success and chunk failure work as the event poster's. */
internal typealias ReportResultListener = EventResultListener
internal typealias SuccessCallbackWrapper = EventSuccessCallbackWrapper
internal typealias ReportChunkCompletionCallback = EventChunkCompletionCallback
