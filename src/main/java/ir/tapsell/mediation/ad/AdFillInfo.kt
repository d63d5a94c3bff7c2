/*
 * Types the show path uses to find what filled a request. AdFillInfo is serialized with Moshi and
 * kept per request id in RequestStateDataSource.fillInfos. AdStateHolder reads that map, returning
 * null for an id with no fill, and AdStateHolderSingleton holds the shared holder, with
 * isInitialized true once one is set.
 */
package ir.tapsell.mediation.ad

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.utils.ConnectionType

/**
 * A filled request: which network filled it, how fast, and the options to show it with.
 */
@JsonClass(generateAdapter = true)
class AdFillInfo(
    val requestId: String,
    val zoneId: String,
    val waterfallId: String,
    val type: AdType,
    val adNetwork: AdNetwork.Name,
    val subNetwork: String?,
    val requestResponseLatency: Time,
    val connectionType: ConnectionType,
    val options: AdOptions,
)

interface AdListener {
    fun onAdFailed(message: String)
}

/**
 * Looks up filled requests for the show path.
 */
class AdStateHolder(private val stateStore: ir.tapsell.mediation.ad.request.state.RequestStateStore) {
    fun fillInfo(id: String): AdFillInfo? = stateStore.dataSource.fillInfos[id]
}

object AdStateHolderSingleton {
    var instance: AdStateHolder? = null
    val isInitialized: Boolean get() = instance != null
}
