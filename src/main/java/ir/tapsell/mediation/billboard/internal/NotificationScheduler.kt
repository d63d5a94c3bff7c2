/*
 * Tracks tasks queued on a single-thread executor by id; pausing one pulls it from the executor
 * and records how long it still had to wait.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.internal.TapsellExecutor
import ir.tapsell.mediation.core.utils.common.now

internal class NotificationScheduler {
    private val executor = TapsellExecutor("notifying utility", 1)
    private val pending = mutableMapOf<String, PendingTask>()
    private val paused = mutableMapOf<String, PausedTask>()
    private fun takePending(id: String): PendingTask? {
        val result = pending.remove(id)
        result?.let { executor.remove(it.task) }
        return result
    }

    fun pause(id: String) {
        takePending(id)?.let {
            // Remaining wait: a task started at 1000 with delay 500 and paused at 1200 keeps 300.
            val pause = it.startTime + it.delay - now()
            paused[id] = PausedTask(it.task, pause)
        }
    }

}
