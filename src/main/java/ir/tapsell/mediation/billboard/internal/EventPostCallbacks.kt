/*
 * Holds the callbacks of the event poster task, where each chunk of stored events is one indexed
 * step of a MultiStepActionStateHolder. A chunk's success removes its events from the hub's store
 * and marks its step done. A failure logs the error and marks the step failed, so its events stay
 * stored. EventResultListener turns the holder's final verdict into the task result.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.event.AdEventHub
import ir.tapsell.mediation.billboard.ad.event.Event
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.core.utils.MultiStepActionStateHolder

/** Ends the event poster task once every chunk is done: success, or a retry if one failed. */
internal class EventResultListener(private val result: TaskResult) : (Boolean) -> Unit {
    /**
     * One verdict leads to exactly one result call: success, or a retry when any step failed.
     */
    override fun invoke(success: Boolean) = if (success) result.success() else result.retry()
}

/** A posted chunk leaves the store and completes its step. */
internal class EventChunkSender(
    private val hub: AdEventHub,
    private val chunk: List<Event>,
    private val stateHolder: MultiStepActionStateHolder,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // removeAll drops every stored event equal to one in the chunk, including equal duplicates
        // that were not in the chunk.
        hub.storedEvents.removeAll(chunk)
        stateHolder.onSuccess(index)
    }
}

/**
 * Logs how many events were posted, then runs the given sender, such as a chunk sender that
 * removes them and marks the step done.
 */
internal class EventSuccessHandler(private val reports: List<Event>, private val resultSender: () -> Unit) : () -> Unit {
    override fun invoke() {
        Tlog.debug(LogTags.tag, LogTags.category, "Events were sent", "Count" to reports.size)
        resultSender()
    }
}

/**
 * Adapts the network success callback, which receives the Unit body, to a listener that takes no
 * arguments.
 */
internal class EventSuccessCallbackWrapper(private val successListener: () -> Unit) : (Unit) -> Unit {
    override fun invoke(body: Unit) = successListener()
}

internal class EventChunkCompletionCallback(
    private val stateHolder: MultiStepActionStateHolder,
    private val index: Int,
) : () -> Unit {
    /**
     * Marks this chunk's step as failed in the state holder.
     */
    override fun invoke() = stateHolder.onFailure(index)
}

/** A failed chunk stays stored for the retry and completes its step as failed. */
internal class EventFailureHandler(private val stepStateCallbackWrapper: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Tlog.warn(LogTags.tag, LogTags.category, "Sending events failed", error)
        stepStateCallbackWrapper()
    }
}
