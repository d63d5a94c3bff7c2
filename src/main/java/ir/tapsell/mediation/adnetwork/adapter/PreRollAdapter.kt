/*
 * Base for pre-roll ad adapters that fixes the adapter type to PRE_ROLL. It routes the generic
 * request entry point to typed overloads. Loading, showing, getting the VAST URL and destroying,
 * each keyed by ad id, are left to subclasses.
 */
package ir.tapsell.mediation.adnetwork.adapter

import android.app.Activity
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.adnetwork.AdOptions

abstract class PreRollAdapter : Adapter {
    final override val type: AdType = AdType.PRE_ROLL

    /**
     * This is final so every subclass keeps the same dispatch. The activity is ignored, and
     * request kinds other than Default and Ima go to throwInvalidAdapterError.
     */
    final override fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener) {
        return when (request) {
            is AdapterRequest.PreRoll.Default -> requestNewAd(request, listener)
            is AdapterRequest.PreRoll.Ima -> requestNewAd(request, listener)
            else -> throwInvalidAdapterError()
        }
    }

    abstract fun requestNewAd(
        request: AdapterRequest.PreRoll.Default,
        listener: AdNetworkRequestListener,
    )

    abstract fun requestNewAd(
        request: AdapterRequest.PreRoll.Ima,
        listener: AdNetworkRequestListener,
    )

    abstract fun showAd(id: String, options: AdOptions.PreRoll, listener: AdapterAdStateListener.PreRoll)

    abstract fun getVastUrl(id: String, options: AdOptions.PreRoll, listener: AdapterPreRollAdListener)

    abstract fun destroyAd(id: String)
}
