/*
 * Makes sure each request id is shown at most once and finds the adapter that will render it.
 * prepareShow rejects an id it has already seen, reads the fill info from AdStateHolder, and
 * records the id only when fill info exists. adapterFor then asks AdNetworkManager for the adapter
 * that matches the network and ad type. shownAdIds is held in memory by this controller instance.
 */
package ir.tapsell.mediation.ad.show

import android.util.Log
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.ad.AdListener
import ir.tapsell.mediation.ad.AdStateHolder
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.views.ntv.NativeLayoutInflater
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManager
import ir.tapsell.mediation.adnetwork.adapter.Adapter
import ir.tapsell.mediation.adnetwork.adapter.AdapterSuccess
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.report.ReportManager

internal class AdShowController(private val adStateHolder: AdStateHolder,
                                private val adapterProvider: AdNetworkManager,
                                nativeLayoutInflater: NativeLayoutInflater,
                                private val reportManager: ReportManager) {

    /**
     * Ids that passed prepareShow; contains scans the list one item at a time.
     */
    private val shownAdIds = ArrayList<String>()

    /**
     * Returns null in two cases: a repeat show, where the listener is told, and an unknown id,
     * which is only logged.
     */
    fun prepareShow(requestId: String, adListener: AdListener?): AdFillInfo? {
        if (shownAdIds.contains(requestId)) {
            adListener?.onAdFailed("The ad has already been shown.")
            return null
        }

        val fillInfo = adStateHolder.fillInfo(requestId)

        if (fillInfo == null) {
            Log.e(LogTag.T_TAPSELL, "Show ad was invoked with an invalid ad id.")
            return null
        } else {
            // The id is recorded only after fill info is found, so a call with an invalid id does
            // not block a later call with the same id.
            shownAdIds.add(requestId)
            return fillInfo
        }
    }

    fun adapterFor(adNetwork: AdNetwork.Name, adType: AdType): Adapter {
        val result = adapterProvider.lookup(adNetwork, adType)
        // Any lookup result other than AdapterSuccess becomes a TapsellException that names the ad
        // type.
        if (result is AdapterSuccess) {
            return result.adapter
        } else {
            throw TapsellException("Internal Error occurred in Tapsell trying to show an ad with type: $adType")
        }
    }
}
