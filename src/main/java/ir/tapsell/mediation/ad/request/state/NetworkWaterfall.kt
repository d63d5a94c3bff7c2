package ir.tapsell.mediation.ad.request.state

import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.now

class NetworkWaterfall(val entries: ArrayList<AdNetworkRequestEntry>) {
    val startTime: Time = now()
    var finished = false

    /**
     * Returns the first entry for that network, or null if it is not in this waterfall.
     */
    fun findEntry(adNetwork: AdNetwork.Name) = entries.find { it.adNetwork == adNetwork }

    fun startNextNetwork(): AdNetwork.Name? {
        // Networks start in list order, so the first pending entry is always the next one tried;
        // null means none are left to start.
        val entry = entries.find { it.state is PendingState } ?: return null
        entry.state = InProgressState(now())
        return entry.adNetwork
    }

    fun hasPendingNetworks() = entries.any { it.state is PendingState }

    /**
     * Complete when no network is in progress and either the waterfall is marked finished
     * or no network is still pending.
     */
    fun isComplete() = entries.none { it.state is InProgressState }
            && (finished || entries.none { it.state is PendingState })
}
