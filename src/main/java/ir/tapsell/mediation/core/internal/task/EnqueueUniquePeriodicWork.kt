/*
 * When invoked, enqueues unique periodic work named workName using the policy held in policyRef.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import kotlin.jvm.internal.Ref

class EnqueueUniquePeriodicWork(
    private val scheduler: TaskScheduler,
    private val workName: String,
    private val policyRef: Ref.ObjectRef<ExistingPeriodicWorkPolicy>,
    private val requestBuilder: PeriodicWorkRequest.Builder
) : () -> Unit {
    override fun invoke() {
        // The ref is read at call time, so a policy set after construction still applies.
        WorkManager.getInstance(scheduler.context).enqueueUniquePeriodicWork(
            workName, policyRef.element, requestBuilder.build()
        )
    }
}
