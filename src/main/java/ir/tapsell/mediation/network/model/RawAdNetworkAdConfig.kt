/*
 * Models one waterfall entry per ad type as the API sends it, with a Moshi codegen adapter for
 * each subclass. An entry is converted to AdNetworkAdConfig once its network string is matched to
 * an AdNetwork.Name. The caller chooses the subclass from the requested ad type, not from the
 * JSON. Optional fields the entry omits take the constructor defaults.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.core.utils.common.Time

/**
 * A waterfall entry as the mediation API sends it (the network by its name).
 */
sealed class RawAdNetworkAdConfig {
    /**
     * Kept as a string so an unknown network can be decoded and then skipped instead of failing
     * the whole waterfall.
     */
    abstract val adNetwork: String
    abstract val zoneId: String
    abstract val gapTime: Time
    abstract val timeout: Time

    /**
     * options falls back to AdOptions.Native() when the entry omits it; Interstitial, AppOpen,
     * Banner and Rewarded share this same shape.
     */
    @JsonClass(generateAdapter = true)
    class Interstitial(override val adNetwork: String, override val zoneId: String, override val gapTime: Time, override val timeout: Time, val options: AdOptions = AdOptions.Native()) : RawAdNetworkAdConfig()

    @JsonClass(generateAdapter = true)
    class AppOpen(override val adNetwork: String, override val zoneId: String, override val gapTime: Time, override val timeout: Time, val options: AdOptions = AdOptions.Native()) : RawAdNetworkAdConfig()

    @JsonClass(generateAdapter = true)
    class Banner(override val adNetwork: String, override val zoneId: String, override val gapTime: Time, override val timeout: Time, val options: AdOptions = AdOptions.Native()) : RawAdNetworkAdConfig()

    @JsonClass(generateAdapter = true)
    class Rewarded(override val adNetwork: String, override val zoneId: String, override val gapTime: Time, override val timeout: Time, val options: AdOptions = AdOptions.Native()) : RawAdNetworkAdConfig()

    /**
     * PreRoll is the one type whose default options are AdOptions.PreRoll.
     */
    @JsonClass(generateAdapter = true)
    class PreRoll(override val adNetwork: String, override val zoneId: String, override val gapTime: Time, override val timeout: Time, val options: AdOptions = AdOptions.PreRoll) : RawAdNetworkAdConfig()

    /**
     * Only Native carries nativeVideoOnly, which is false when omitted, and its options are typed
     * as AdOptions.Native.
     */
    @JsonClass(generateAdapter = true)
    class Native(override val adNetwork: String, override val zoneId: String, override val gapTime: Time, override val timeout: Time, val nativeVideoOnly: Boolean = false, val options: AdOptions.Native = AdOptions.Native()) : RawAdNetworkAdConfig()
}

/**
 * The entry with its network resolved, or null for a network this SDK does not know.
 */
fun RawAdNetworkAdConfig.toAdNetworkAdConfig(): AdNetworkAdConfig? {
    // Matches ignoring case, so a name that differs from an entry only in letter case still
    // resolves; a name matching no entry returns null, which callers use to drop the entry.
    val name = AdNetwork.Name.entries.find { it.name.equals(adNetwork, ignoreCase = true) } ?: return null
    // Exhaustive over the sealed subclasses, so a new subclass must add its branch here; every
    // field is passed through unchanged.
    return when (this) {
        is RawAdNetworkAdConfig.Interstitial -> AdNetworkAdConfig.Interstitial(name, zoneId, gapTime, timeout, options)
        is RawAdNetworkAdConfig.AppOpen -> AdNetworkAdConfig.AppOpen(name, zoneId, gapTime, timeout, options)
        is RawAdNetworkAdConfig.Banner -> AdNetworkAdConfig.Banner(name, zoneId, gapTime, timeout, options)
        is RawAdNetworkAdConfig.Rewarded -> AdNetworkAdConfig.Rewarded(name, zoneId, gapTime, timeout, options)
        is RawAdNetworkAdConfig.PreRoll -> AdNetworkAdConfig.PreRoll(name, zoneId, gapTime, timeout, options)
        is RawAdNetworkAdConfig.Native -> AdNetworkAdConfig.Native(name, zoneId, gapTime, timeout, nativeVideoOnly, options)
    }
}
