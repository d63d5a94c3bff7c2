/*
 * Background job, run with WorkManager's parameters, that refreshes the billboard config. perform
 * first confirms that the billboard component is registered, then returns whatever fetchConfig
 * returns as the task's result.
 */
package ir.tapsell.mediation.billboard.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.BillboardConfigUpdaterProvider
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask

/**
 * Runs BillboardConfigUpdater.fetchConfig, scheduled by its scheduleUpdates.
 */
class BillboardConfigFetchTask(context: Context, workerParameters: WorkerParameters) :
    CoroutineTapsellTask("BillboardConfigFetch", context, workerParameters) {
    override suspend fun perform(): TaskResult {
        // The result is discarded; the lookup only fails fast with TapsellException, so
        // fetchConfig never runs when the billboard component is absent.
        TapsellInternals.getComponent(BillboardComponent::class.java) ?: throw TapsellException(
            "Error trying to retrieve billboard instance in config fetch task"
        )
        return BillboardConfigUpdaterProvider.get().fetchConfig()
    }
}
