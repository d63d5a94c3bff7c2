/*
 * Fetches the SDK config from the network as a background work task, stores it and tells the core
 * lifecycle that the fetch attempt has finished. perform first injects configProvider and
 * networkCourier from the core component, so both are set before use. A failed fetch is logged,
 * still reported as completed, and returns Retry. On success the current user id is added under
 * "userId" before the map goes to updateConfig, and completion is reported only after that update.
 */
package ir.tapsell.mediation.core.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.CoreContainer
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask
import ir.tapsell.mediation.core.network.NetworkCourier

/**
 * Class that is responsible for fetching and updating the config
 */
class ConfigFetchTask(
        context: Context,
        workerParameters: WorkerParameters
) : CoroutineTapsellTask("ConfigFetch", context, workerParameters) {

    /**
     * Filled by coreComponent.inject in installMyComponent; reading it before injection throws, as
     * for any unset lateinit.
     */
    lateinit var configProvider: CoreContainer
    lateinit var networkCourier: NetworkCourier

    override suspend fun perform(): TaskResult {

        installMyComponent()

        val config: Map<String, Any> = networkCourier.fetchConfig().getOrElse { throwable ->
            Tlog.error(LogTag.T_CONFIG, "Failure trying to get SDK config. Scheduling a retry.", throwable)
            // Completion is reported on failure too, so the lifecycle hears of every attempt, not
            // just successful ones.
            configProvider.coreLifecycle.configFetchResultCompleted()
            return TaskResult.Retry
        }
        Tlog.debug(LogTag.T_CONFIG, "New SDK config was retrieved successfully.", Pair("Config", config))
        // A copy is taken because the fetched map is read-only and the user id has to be added to
        // it.
        val configMutable = config.toMutableMap()

        // Stores the current user id in the config so isUserIdChanged can later compare it with
        // the held id; a missing id is not stored.
        configProvider.userIdProvider.getUserId()?.let { configMutable["userId"] = it.toString() }

        configProvider.tapsellConfig.updateConfig(configMutable)
        configProvider.coreLifecycle.configFetchResultCompleted()

        return TaskResult.Success
    }

    @Throws(TapsellException::class)
    private fun installMyComponent() {
        // If no core component is registered, the thrown TapsellException ends perform before any
        // fetch is made.
        val coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
                ?: throw TapsellException("Error trying to retrieve Core instance in config fetch task")
        coreComponent.inject(this)
    }

    companion object {
        private const val PERIODIC_TASK_ID = "tapsell_config_fetch_task"
        private const val ONE_SHOT_TASK_ID = "tapsell_one_time_config_fetch_task"
    }

}
