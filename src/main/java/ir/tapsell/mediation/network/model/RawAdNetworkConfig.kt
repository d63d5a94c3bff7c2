/*
 * Holds one network's keys as the API sends them and resolves the network name to an
 * AdNetwork.Name, ignoring case.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.config.AdNetworkConfig
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.seconds

/**
 * An ad network's keys as the mediation API sends them (the network by its name).
 */
@JsonClass(generateAdapter = true)
class RawAdNetworkConfig(
    val name: String,
    val appKey: String,
    val appId: String? = null,
    val timeout: Time = seconds(10L),
) {
    /**
     * Gives null for a name matching no entry, which fetchAdNetworks drops. appId may stay null,
     * and timeout is 10 seconds when the API omits it.
     */
    fun toAdNetworkConfig(): AdNetworkConfig? =
        AdNetwork.Name.entries.find { it.name.equals(name, ignoreCase = true) }
            ?.let { AdNetworkConfig(it, appKey, appId, timeout) }
}
