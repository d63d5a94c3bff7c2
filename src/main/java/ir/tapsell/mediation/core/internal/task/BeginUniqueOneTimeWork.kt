/*
 * A no-argument function that, when invoked, starts and enqueues a unique one-time WorkManager
 * chain named workName.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class BeginUniqueOneTimeWork(
    private val scheduler: TaskScheduler,
    private val workName: String,
    private val options: OneTimeTaskOptions,
    private val requestBuilder: OneTimeWorkRequest.Builder
) : () -> Unit {
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).beginUniqueWork(
            workName,
            options.existingWorkPolicy() ?: ExistingWorkPolicy.KEEP,
            requestBuilder.build()
        ).enqueue()
    }
}
