/*
 * Uploads every pending callback report held by the billboard repository in chunks, and completes
 * the given TaskResult through a shared state holder rather than directly. The list is split by a
 * configured chunk size. A MultiStepActionStateHolder is sized to the chunk count and given a
 * ReportResultListener wrapping result. Each chunk is then posted with success and failure
 * handlers that receive the holder and that chunk's index. An empty pending list completes with
 * success immediately.
 */
package ir.tapsell.mediation.billboard.tasks

import android.content.Context

import androidx.work.WorkerParameters

import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.BillboardRepositoryProvider
import ir.tapsell.mediation.billboard.internal.LogTags
import ir.tapsell.mediation.billboard.internal.ReportChunkCompletionCallback
import ir.tapsell.mediation.billboard.internal.ReportChunkSender
import ir.tapsell.mediation.billboard.internal.ReportFailureHandler
import ir.tapsell.mediation.billboard.internal.ReportResultListener
import ir.tapsell.mediation.billboard.internal.ReportSuccessHandler
import ir.tapsell.mediation.billboard.internal.SuccessCallbackWrapper
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.core.utils.MultiStepActionStateHolder
import ir.tapsell.mediation.core.utils.common.callBy

/**
 * worker params in
 * none
 */
class CallbackReportPosterTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("BillboardCallbackReporter", context, workerParameters) {
    override fun perform(result: TaskResult) {
        TapsellInternals.getComponent(BillboardComponent::class.java) ?: throw TapsellException(
            "Error trying to retrieve billboard instance in callback reporter task"
        )
        val repository = BillboardRepositoryProvider.get()

        // With no reports there would be no chunks, so no handler would ever reach the holder;
        // this branch completes result itself.
        if (repository.pendingCallbackReports.isEmpty()) {
            result.success()
            return
        }


        val reports = repository.pendingCallbackReports
        // Example: 650 reports at the default size of 300 give chunks of 300, 300 and 50, so the
        // holder is created for 3 steps.
        val chunks = reports.chunked(
            repository.billboardConfig.getInteger(
                "callbackReportRequestChunkCount",
                300
            )
        )
        val stateHolder = MultiStepActionStateHolder(chunks.size)
        // The listener is attached before the loop sends anything, so every chunk completion
        // happens after it is registered.
        stateHolder.wait(ReportResultListener(result))
        chunks.forEachIndexed { index, chunk ->
            val successListener =
                ReportSuccessHandler(reports = chunk, resultSender = ReportChunkSender(
                    repository,
                    chunk,
                    stateHolder,
                    index
                ))

            val failureListener = ReportFailureHandler(
                stepStateCallbackWrapper = ReportChunkCompletionCallback(stateHolder, index)
            )


            Tlog.debug(
                LogTags.tag,
                LogTags.category,
                "Sending callback reports",
                "Count" to chunk.size,
                "Reports" to chunk
            )
            // All chunks are posted inside this loop; result is completed through the holder's
            // listener, not at the end of perform.
            repository.courier.api.postReports(chunk).callBy(
                SuccessCallbackWrapper(successListener),
                failureListener
            )
        }
    }

}
