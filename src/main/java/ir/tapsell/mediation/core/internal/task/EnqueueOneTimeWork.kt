/*
 * When invoked, builds a request from the held builder and enqueues it as plain, non-unique
 * one-time work.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class EnqueueOneTimeWork(
    private val scheduler: TaskScheduler,
    private val requestBuilder: OneTimeWorkRequest.Builder
) : () -> Unit {
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).enqueue(requestBuilder.build())
    }
}
