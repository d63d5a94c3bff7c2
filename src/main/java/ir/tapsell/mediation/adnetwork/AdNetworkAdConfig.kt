/*
 * Models one waterfall entry per ad type as a sealed family, so code can branch on the subclass to
 * know the type. Every subclass carries the same five fields. Only Native adds nativeVideoOnly and
 * narrows options to AdOptions.Native. Moshi reads each subclass with its own adapter.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.core.utils.common.Time

/**
 * One entry of a waterfall: the network, its own zone for the ad, how long to wait for it and
 * the gap to keep between its ads.
 */
sealed class AdNetworkAdConfig {
    abstract val adNetwork: AdNetwork.Name
    abstract val zoneId: String
    abstract val gapTime: Time
    abstract val timeout: Time
    abstract val options: AdOptions

    @JsonClass(generateAdapter = true)
    class Interstitial(override val adNetwork: AdNetwork.Name, override val zoneId: String, override val gapTime: Time, override val timeout: Time, override val options: AdOptions) : AdNetworkAdConfig()

    @JsonClass(generateAdapter = true)
    class AppOpen(override val adNetwork: AdNetwork.Name, override val zoneId: String, override val gapTime: Time, override val timeout: Time, override val options: AdOptions) : AdNetworkAdConfig()

    @JsonClass(generateAdapter = true)
    class Banner(override val adNetwork: AdNetwork.Name, override val zoneId: String, override val gapTime: Time, override val timeout: Time, override val options: AdOptions) : AdNetworkAdConfig()

    @JsonClass(generateAdapter = true)
    class Rewarded(override val adNetwork: AdNetwork.Name, override val zoneId: String, override val gapTime: Time, override val timeout: Time, override val options: AdOptions) : AdNetworkAdConfig()

    /**
     * PreRoll takes the plain AdOptions type; nothing here ties it to AdOptions.PreRoll.
     */
    @JsonClass(generateAdapter = true)
    class PreRoll(override val adNetwork: AdNetwork.Name, override val zoneId: String, override val gapTime: Time, override val timeout: Time, override val options: AdOptions) : AdNetworkAdConfig()

    /**
     * nativeVideoOnly is false when the JSON leaves it out. options must be the native kind, so a
     * Native entry cannot be built with other options.
     */
    @JsonClass(generateAdapter = true)
    class Native(override val adNetwork: AdNetwork.Name, override val zoneId: String, override val gapTime: Time, override val timeout: Time, val nativeVideoOnly: Boolean = false, override val options: AdOptions.Native) : AdNetworkAdConfig()
}
