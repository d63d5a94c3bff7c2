/*
 * Fetches the Billboard config from the network, stores it, and turns periodic refetching on or
 * off based on the stored config. fetchConfig reports its outcome as a task result, so a failed
 * fetch asks the scheduler for a retry. scheduleUpdates reads the configUpdateEnabled and
 * configUpdateInterval keys to decide between scheduling a ConfigFetchTask and cancelling the task
 * named billboard_config_fetch_task.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.user.UserIdProvider
import ir.tapsell.mediation.core.utils.common.days

internal class BillboardConfigUpdater(
    private val taskScheduler: TaskScheduler,
    private val networkCourier: NetworkCourier,
    private val billboardConfig: BillboardConfig,
    private val coreLifecycle: CoreLifecycle,
    private val userIProvider: UserIdProvider,
) {

    suspend fun fetchConfig(): CoroutineTapsellTask.TaskResult {
        val configResult = networkCourier.fetchBillboardConfig()
        // A failed Result returns Retry before anything is written, so the previously stored
        // config stays in place.
        configResult.exceptionOrNull()?.let { exception ->
            Tlog.error(
                LogTags.billboardConfig,
                "Failure trying to get Billboard config. Scheduling a retry.",
                throwable = exception,
            )
            return CoroutineTapsellTask.TaskResult.Retry
        }

        // A successful Result holding null skips the update but still reports Success.
        configResult.getOrNull()?.let { config ->
            Tlog.debug(
                LogTags.billboardConfig,
                "New Billboard config was retrieved successfully.",
                "Config" to config
            )
            billboardConfig.updateConfig(config)
        }

        return CoroutineTapsellTask.TaskResult.Success
    }

    fun scheduleUpdates() {
        // If the key is absent, the default of false cancels any scheduled fetch.
        val shouldUpdate = billboardConfig.getBoolean("configUpdateEnabled", false)
        if (shouldUpdate) {
            // If no interval is stored, updates repeat once a day.
            val interval = billboardConfig.getTime("configUpdateInterval", days(1))
            val task = ConfigFetchTask(
                repeatInterval = interval,
            )
            taskScheduler.schedulePeriodicTask(task)
        } else {
            taskScheduler.cancelTask("billboard_config_fetch_task")
        }
    }
}
