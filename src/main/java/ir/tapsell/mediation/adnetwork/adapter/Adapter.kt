/*
 * Defines what every network adapter must do. All of them implement requestNewAd. Each ad type has
 * one abstract base that fixes type and adds that type's showAd, taking the listener interface for
 * that type. The banner and native bases also add destroyAd, for ads shown in views the host
 * supplies.
 */
package ir.tapsell.mediation.adnetwork.adapter

import android.app.Activity
import android.view.ViewGroup
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.ad.views.ntv.NativeAdView
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.core.internal.TapsellException

/**
 * An ad network's adapter for one ad type: it requests ads and, through the subclass of its type,
 * shows them (like PreRollAdapter).
 */
interface Adapter {
    val type: AdType

    fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener)
}

/**
 * Returns Nothing, so code after a call is unreachable, and the call can stand wherever any value
 * is expected.
 */
fun throwInvalidAdapterError(): Nothing =
    throw TapsellException("Invalid request was passed to the adapter")

abstract class InterstitialAdapter : Adapter {
    // final, so a subclass cannot report another type. ShowCourier matches on these base classes
    // rather than on type.
    final override val type: AdType = AdType.INTERSTITIAL
    abstract fun showAd(id: String, activity: Activity?, listener: AdapterAdStateListener.Interstitial)
}

abstract class RewardedAdapter : Adapter {
    final override val type: AdType = AdType.REWARDED
    abstract fun showAd(id: String, activity: Activity?, listener: AdapterAdStateListener.Rewarded)
}

abstract class AppOpenAdapter : Adapter {
    final override val type: AdType = AdType.APP_OPEN
    abstract fun showAd(id: String, activity: Activity?, listener: AdapterAdStateListener.AppOpen)
}

abstract class BannerAdapter : Adapter {
    final override val type: AdType = AdType.BANNER
    abstract fun showAd(id: String, container: ViewGroup, activity: Activity?, listener: AdapterAdStateListener.Banner)
    abstract fun destroyAd(id: String)
}

abstract class NativeAdapter : Adapter {
    final override val type: AdType = AdType.NATIVE
    abstract fun showAd(id: String, view: NativeAdView, options: AdOptions.Native, activity: Activity?, listener: AdapterAdStateListener.Native)
    abstract fun destroyAd(id: String)
}
