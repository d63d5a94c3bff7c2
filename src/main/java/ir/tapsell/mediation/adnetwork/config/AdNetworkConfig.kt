package ir.tapsell.mediation.adnetwork.config

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.seconds

/**
 * An ad network's keys for this app, as the mediation API lists them.
 */
@JsonClass(generateAdapter = true)
class AdNetworkConfig(
    val name: AdNetwork.Name,
    val key: String,
    val id: String? = null,
    val timeout: Time = seconds(10L),
)
