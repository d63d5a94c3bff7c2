/*
 * Connects billboard to the mediator's rewarded, interstitial, banner and native adapters. All
 * four request ads through BillboardRequests.request, which asks the ad server for ads for a set
 * of mediation request ids. On success it records each id's billboard ad id in adIds, which show
 * and destroy later use to look ads up. Full-screen and banner shows go to BillboardShow, while
 * native shows run a NativeAdShowTask on the UI executor.
 */
package ir.tapsell.mediation.billboard.internal

import android.app.Activity
import android.view.ViewGroup
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.ad.views.ntv.NativeAdView
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.adnetwork.adapter.BannerAdapter
import ir.tapsell.mediation.adnetwork.adapter.InterstitialAdapter
import ir.tapsell.mediation.adnetwork.adapter.NativeAdapter
import ir.tapsell.mediation.adnetwork.adapter.RewardedAdapter
import ir.tapsell.mediation.billboard.ad.load.AdRequest
import ir.tapsell.mediation.core.internal.uiExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * Billboard's side of the mediator's adapters: loads ads for the mediation request ids from the
 * billboard ad server and remembers which loaded ad fills which id.
 */
internal object BillboardRequests {
    /** Billboard ad id by mediation request id. */
    val adIds: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * A new MediationAdRequester is built for each call over the hub that DependencyHolder
     * resolves. The AdRequest carries only the type and zone id, and the mediation request ids are
     * passed separately.
     */
    fun request(request: AdapterRequest, listener: AdNetworkRequestListener) {
        MediationAdRequester(DependencyHolder.resolveHub()).requestAds(
            AdRequest(request.type, request.zoneId),
            request.mediationRequestIds,
            object : AdLoadListener {
                override fun onAdLoaded(mediationRequestId: String, adId: String) {
                    // The mapping is recorded before onSuccess, so it already exists when the
                    // mediator is told about the success.
                    adIds[mediationRequestId] = adId
                    listener.onSuccess(mediationRequestId, emptyList())
                }

                override fun onAdLoadFailed(mediationRequestId: String, message: String) =
                    listener.onFailure(mediationRequestId, message, emptyList())
            },
        )
    }

    /** The loaded ad that fills this mediation request id, taken out of the pending ads. */
    fun take(mediationRequestId: String): BillboardAd? =
        adIds.remove(mediationRequestId)?.let { DependencyHolder.resolveHub().loader.pendingAds.remove(it) }
}

/**
 * Rewarded and interstitial differ only in their listener type, and both show full-screen by
 * mediation request id.
 */
internal class BillboardRewardedAdapter : RewardedAdapter() {
    override fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener) =
        BillboardRequests.request(request, listener)

    override fun showAd(id: String, activity: Activity?, listener: AdapterAdStateListener.Rewarded) =
        BillboardShow.fullScreen(id, activity, listener)
}

internal class BillboardInterstitialAdapter : InterstitialAdapter() {
    override fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener) =
        BillboardRequests.request(request, listener)

    override fun showAd(id: String, activity: Activity?, listener: AdapterAdStateListener.Interstitial) =
        BillboardShow.fullScreen(id, activity, listener)
}

internal class BillboardBannerAdapter : BannerAdapter() {
    override fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener) =
        BillboardRequests.request(request, listener)

    override fun showAd(id: String, container: ViewGroup, activity: Activity?, listener: AdapterAdStateListener.Banner) =
        BillboardShow.banner(id, container, listener)

    override fun destroyAd(id: String) {
        // The full-screen state for the mapped ad id is cleared first, because take below removes
        // that mapping.
        BillboardRequests.adIds[id]?.let { FullScreenAds.stateHolder.clear(it) }
        // take removes both the mapping and the pending ad. An unknown id returns null and changes
        // nothing.
        BillboardRequests.take(id)
    }
}

internal class BillboardNativeAdapter : NativeAdapter() {
    override fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener) =
        BillboardRequests.request(request, listener)

    override fun showAd(id: String, view: NativeAdView, options: AdOptions.Native, activity: Activity?, listener: AdapterAdStateListener.Native) {
        val manager = BillboardAdManagerProvider.provide().nativeAdShowManager
        // The mapping is removed before the task is queued, while the pending ad stays in the
        // loader.
        uiExecutor(NativeAdShowTask(manager, id, BillboardRequests.adIds.remove(id).orEmpty(), view, listener))
    }

    override fun destroyAd(id: String) {
        // After showAd the mapping is already gone, so this removes nothing. Before a show, it
        // drops both the mapping and the pending ad.
        BillboardRequests.take(id)
    }
}
