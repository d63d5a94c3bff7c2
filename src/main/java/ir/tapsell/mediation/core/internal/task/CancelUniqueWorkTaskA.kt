/*
 * A no-argument function that, when invoked, cancels all WorkManager work enqueued under workName.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.WorkManager

class CancelUniqueWorkTaskA(
    private val scheduler: TaskScheduler,
    private val workName: String
) : () -> Unit {
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).cancelUniqueWork(workName)
    }
}
