/*
 * When invoked, cancels the unique WorkManager work registered as workName, using the scheduler's
 * context.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.WorkManager

class CancelUniqueWorkTaskB(
    private val scheduler: TaskScheduler,
    private val workName: String
) : () -> Unit {
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).cancelUniqueWork(workName)
    }
}
