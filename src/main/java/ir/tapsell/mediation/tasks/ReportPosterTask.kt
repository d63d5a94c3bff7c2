/*
 * Sends all pending reports held by the report manager in chunks, one network request per chunk,
 * and ties every request to a shared multi-step state holder so the batch finishes through the
 * task result passed in. Chunk size comes from core config. Each chunk gets a sender for its
 * success callback and a completion handler for its failure callback, both keyed by the chunk's
 * index. With no reports, the task completes at once.
 */
package ir.tapsell.mediation.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.core.utils.MultiStepActionStateHolder
import ir.tapsell.mediation.di.MediatorComponent
import ir.tapsell.mediation.report.ChunkCompletionHandler
import ir.tapsell.mediation.report.ChunkFailureCallback
import ir.tapsell.mediation.report.ChunkSuccessCallback
import ir.tapsell.mediation.report.ReportBatchCompletion
import ir.tapsell.mediation.report.ReportChunkSender

internal class ReportPosterTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("Report", context, workerParameters) {

    override fun perform(result: TaskResult) {
        val mediator = TapsellInternals.getComponent(MediatorComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Mediator instance in report task")

        val reportManager = mediator.reportManager()

        if (reportManager.reports.isNotEmpty()) {
            val reports = reportManager.reports
            // Chunk size defaults to 5: for 12 reports that gives chunks of 5, 5 and 2, and a
            // state holder sized 3.
            val reportChunks = reports.chunked(reportManager.coreConfig.getInteger("mediationReportRequestChunkCount", 5))
            val reportChunkStateHolder = MultiStepActionStateHolder(reportChunks.size)
            // The batch completion is registered before any request is sent, so it is in place
            // before the first callback can arrive.
            reportChunkStateHolder.wait(ReportBatchCompletion(result))
            reportChunks.forEachIndexed { index, chunk ->
                val sender = ReportChunkSender(reportManager, chunk, reportChunkStateHolder, index)
                val handler = ChunkCompletionHandler(reportChunkStateHolder, index)
                // Logs per-chunk counts grouped by report class name, plus the JSON length of the
                // chunk.
                Tlog.debug(
                    LogTag.T_MEDIATOR, LogTag.T_REPORT, "Sending reports", "Count" to chunk.groupBy { it::class.simpleName }.mapValues { it.value.size }, "Reports" to chunk,
                    "Size" to reportManager.reportAdapter.toJson(chunk).length
                )
                // Device time fields are read from the provider separately for each chunk as it is
                // sent.
                reportManager.networkClient.sendReports(
                    chunk,
                    reportManager.deviceTimeInfoProvider.deviceTimeInfo.deviceTime,
                    reportManager.deviceTimeInfoProvider.deviceTimeInfo.bootTime,
                    reportManager.deviceTimeInfoProvider.deviceTimeInfo.timezone,
                    reportManager.deviceTimeInfoProvider.deviceTimeInfo.isAutoTime,
                    reportManager.deviceTimeInfoProvider.deviceTimeInfo.isAutoTimeZone,
                    ChunkSuccessCallback(chunk, sender),
                    ChunkFailureCallback(handler)
                )
            }
        } else {
            result.success()
        }
    }
}
