/*
 * Uploads every event stored by the ad event provider in chunks, and completes the given
 * TaskResult through a shared state holder. The stored events are split by a configured chunk
 * size. A MultiStepActionStateHolder is sized to the chunk count and given an EventResultListener
 * wrapping result. Each chunk is then posted with success and failure handlers that receive the
 * holder and that chunk's index. An empty event list completes with success immediately.
 */
package ir.tapsell.mediation.billboard.tasks

import android.content.Context

import androidx.work.WorkerParameters

import ir.tapsell.mediation.billboard.internal.AdEventProvider
import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.EventChunkCompletionCallback
import ir.tapsell.mediation.billboard.internal.EventChunkSender
import ir.tapsell.mediation.billboard.internal.EventFailureHandler
import ir.tapsell.mediation.billboard.internal.EventResultListener
import ir.tapsell.mediation.billboard.internal.EventSuccessCallbackWrapper
import ir.tapsell.mediation.billboard.internal.EventSuccessHandler
import ir.tapsell.mediation.billboard.internal.LogTags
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
class EventPosterTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("BillboardEventPoster", context, workerParameters) {
    override fun perform(result: TaskResult) {
        TapsellInternals.getComponent(BillboardComponent::class.java) ?: throw TapsellException(
            "Error trying to retrieve billboard instance in event poster task"
        )
        val eventReporter = AdEventProvider.get()

        // With no events there would be no chunks, so no handler would ever reach the holder; this
        // branch completes result itself.
        if (eventReporter.storedEvents.isEmpty()) {
            result.success()
            return
        }

        val events = eventReporter.storedEvents
        // Example: 301 events at the default size of 300 give chunks of 300 and 1, so the holder
        // is created for 2 steps.
        val chunks = events.chunked(
            eventReporter.billboardConfig.getInteger(
                "eventRequestChunkCount", 300
            )
        )
        val stateHolder = MultiStepActionStateHolder(chunks.size)
        // The listener is attached before any chunk is posted, so every chunk completion happens
        // after it is registered.
        stateHolder.wait(EventResultListener(result))
        chunks.forEachIndexed { index, chunk ->
            val successListener =
                EventSuccessHandler(reports = chunk, resultSender = EventChunkSender(
                    eventReporter,
                    chunk,
                    stateHolder,
                    index
                ))

            val failureListener = EventFailureHandler(
                stepStateCallbackWrapper = EventChunkCompletionCallback(stateHolder, index)
            )

            Tlog.debug(
                LogTags.tag,
                LogTags.category,
                "Sending events",
                "Count" to chunk.groupBy { it::class.simpleName }.mapValues { it.value.size },
                "Events" to chunk,
                "Size" to eventReporter.failureAdapter.value.toJson(chunk).length,
            )

            // All chunks are posted inside this loop; result is completed through the holder's
            // listener, not at the end of perform.
            eventReporter.courier.api.postEvents(chunk).callBy(
                EventSuccessCallbackWrapper(successListener),
                failureListener
            )
        }
    }

}
