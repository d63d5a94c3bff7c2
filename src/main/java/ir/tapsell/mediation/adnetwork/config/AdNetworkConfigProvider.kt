/*
 * start seeds the launch list from the stored one, if it has entries, and then schedules a fresh
 * config request. updateProviders replaces the launch list wholesale and leaves the stored list as
 * it is.
 */
package ir.tapsell.mediation.adnetwork.config

import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManager
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.internal.MediatorLifecycle
import ir.tapsell.mediation.tasks.AdNetworksConfigRequestTaskOptions

/**
 * The ad networks' keys: adNetworks is the list last fetched (stored across launches),
 * cachedAdNetworks the one this launch uses.
 */
class AdNetworkConfigProvider(
    private val coreLifecycle: CoreLifecycle,
    private val mediatorLifecycle: MediatorLifecycle,
    private val scheduler: TaskScheduler,
    private val manager: AdNetworkManager,
    private val config: CoreConfig,
    storage: TapsellStorage,
) {
    /**
     * Backed by storage under the key mediation_ad_networks; nothing in this class writes to it.
     */
    val adNetworks: MutableList<AdNetworkConfig> = storage.createStoredList("mediation_ad_networks", AdNetworkConfig::class.java)
    val cachedAdNetworks = mutableListOf<AdNetworkConfig>()

    /**
     * Uses the stored list, if any, and fetches the current one.
     */
    fun start() {
        // An empty stored list leaves the launch list empty until updateProviders runs.
        if (adNetworks.isNotEmpty()) updateProviders(adNetworks)
        scheduler.scheduleTask(AdNetworksConfigRequestTaskOptions)
    }

    fun updateProviders(list: List<AdNetworkConfig>) {
        // The list is cleared before the copy, so passing cachedAdNetworks itself would leave it
        // empty.
        cachedAdNetworks.clear()
        cachedAdNetworks.addAll(list)
        Tlog.debug(LogTag.T_MEDIATOR, "Ad networks config updated", "AdNetworks" to list.map { it.name })
    }
}
