/*
 * Fetches the ad network config list from the network client and stores it in the injected config
 * provider, as a coroutine background task. A fetched list replaces the provider's current list,
 * and the providers are only updated from it when nothing is cached yet. The task succeeds
 * whenever a fetch succeeds or a cached list already exists, and asks to be retried otherwise.
 */
package ir.tapsell.mediation.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.adnetwork.config.AdNetworkConfigProvider
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask
import ir.tapsell.mediation.di.MediatorComponent
import ir.tapsell.mediation.network.NetworkClient

class AdNetworksConfigRequestTask(context: Context, workerParameters: WorkerParameters) :
    CoroutineTapsellTask("AdNetworksConfigRequest", context, workerParameters) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override suspend fun perform(): CoroutineTapsellTask.TaskResult {
        val mediator = TapsellInternals.getComponent(MediatorComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Mediator instance in adNetworks config request task")

        // Fills the two lateinit fields below; reading either of them before this call throws.
        mediator.inject(this)
        val result = networkCourier.fetchAdNetworks()
        result.takeIf { it.isSuccess }?.getOrNull()?.let { adNetworks ->
            val provider = adNetworkConfigProvider
            provider.adNetworks.clear()
            provider.adNetworks.addAll(adNetworks)
            // Providers are rebuilt only while nothing is cached, so an existing cache keeps the
            // providers it already built.
            if (provider.cachedAdNetworks.isEmpty()) {
                provider.updateProviders(provider.adNetworks)
            }
            return CoroutineTapsellTask.TaskResult.Success
        } ?: result.takeIf { it.isFailure }?.exceptionOrNull()?.let { error ->
            Tlog.error(LogTag.T_MEDIATOR, "Error trying to fetch adNetworks config", error)
        }
        // Reached on a failed fetch or on a success carrying null; a list cached earlier is enough
        // to count as success.
        return if (adNetworkConfigProvider.cachedAdNetworks.isNotEmpty()) CoroutineTapsellTask.TaskResult.Success else CoroutineTapsellTask.TaskResult.Retry
    }

    /**
     * Injected by the mediator component
     */
    lateinit var networkCourier: NetworkClient

    /**
     * Injected by the mediator component
     */
    lateinit var adNetworkConfigProvider: AdNetworkConfigProvider
}
