/*
 * Command objects, each a plain function with its arguments captured. requestAd and showAd hold
 * the shared steps: find the mediator, build the request or native view, and route results through
 * UnityCommunicator, which must learn a request's listener before the ad's show callbacks can
 * reach it. Banner containers are kept in BannerLoadTask.containers so DestroyBannerAdTask can
 * detach them.
 */
package ir.tapsell.mediation.unity

import ir.tapsell.mediation.UnityConstants
import ir.tapsell.mediation.ad.request.AdRequest
import ir.tapsell.mediation.ad.request.BannerSize
import ir.tapsell.mediation.ad.views.ntv.NativeAdView
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.uiExecutor

// The tasks Tapsell's entry points queue for the Unity host; each finds the mediator first and
// does nothing (beyond a log line) when it did not start.

private fun requestAd(listenerRef: String, count: Int = 1, request: () -> AdRequest?) {
    val mediator = MediatorLookup.getComponent(UnityConstants.LogTag.T_UNITY) ?: return
    // A null request, such as one for an unknown banner type, ends the task before anything is
    // requested.
    val adRequest = request() ?: return
    val communicator = mediator.unityCommunicator()
    // The host's current activity may be null and is passed as it is; every result for this
    // request goes back to listenerRef.
    mediator.requestCourier().requestAd(adRequest, mediator.unityGateway().activity(), count) {
        communicator.requestResult(listenerRef, it)
    }
}

private fun showAd(adId: String, nativeAd: Boolean = false) {
    val mediator = MediatorLookup.getComponent(UnityConstants.LogTag.T_UNITY) ?: return
    val activity = mediator.unityGateway().activity()
    // Without a current activity the native container is built from the mediator's context; other
    // ad types pass no view.
    val nativeView = if (nativeAd) NativeAdView.Builder(NativeAdViewContainer(activity ?: mediator.context())).build() else null
    // The listener reads listenerRefs at each callback, so it reaches the host only if the ad was
    // filled through requestAd.
    mediator.showCourier().showAd(adId, activity, null, nativeView, mediator.unityCommunicator().showListener(adId))
}

class RequestAppOpenAdTask(private val zoneId: String, private val ref: String) : () -> Unit {
    override fun invoke() = requestAd(ref) { AdRequest.AppOpen(zoneId) }
}

class RequestInterstitialAdTask(private val zoneId: String, private val ref: String) : () -> Unit {
    override fun invoke() = requestAd(ref) { AdRequest.Interstitial(zoneId) }
}

class RequestRewardedAdTask(private val zoneId: String, private val ref: String) : () -> Unit {
    override fun invoke() = requestAd(ref) { AdRequest.Rewarded(zoneId) }
}

class RequestNativeAdTask(private val zoneId: String, private val ref: String) : () -> Unit {
    override fun invoke() = requestAd(ref) { AdRequest.Native(zoneId) }
}

class RequestBannerAdTask(private val zoneId: String, private val bannerType: Int, private val ref: String) : () -> Unit {
    override fun invoke() = requestAd(ref) {
        // An unknown bannerType gives no BannerSize: the error is logged and the lambda returns
        // null, so requestAd stops.
        BannerSize.of(bannerType)?.let { AdRequest.Banner(zoneId, it) }
            ?: null.also { Tlog.error(UnityConstants.LogTag.T_UNITY, "Invalid banner type: $bannerType") }
    }
}

/**
 * One request for max ads; each is answered on its own.
 */
class RequestMultipleNativeAdsTask(private val zoneId: String, private val max: Int, private val ref: String) : () -> Unit {
    override fun invoke() = requestAd(ref, max) { AdRequest.Native(zoneId) }
}

/**
 * The app-open, interstitial and rewarded shows differ only in name; all take the non-native path.
 */
class ShowAppOpenAdTask(private val adId: String) : () -> Unit {
    override fun invoke() = showAd(adId)
}

class ShowInterstitialAdTask(private val adId: String) : () -> Unit {
    override fun invoke() = showAd(adId)
}

class ShowRewardedAdTask(private val adId: String) : () -> Unit {
    override fun invoke() = showAd(adId)
}

class ShowNativeAdTask(private val adId: String) : () -> Unit {
    override fun invoke() = showAd(adId, nativeAd = true)
}

class ShowBannerAdTask(private val gravity: Int, private val adId: String) : () -> Unit {
    override fun invoke() {
        val mediator = MediatorLookup.getComponent(UnityConstants.LogTag.T_UNITY) ?: return
        // A banner needs a current activity to attach to; without one the task returns.
        val activity = mediator.unityGateway().activity() ?: return
        // The view work is posted to the UI thread through uiExecutor.
        uiExecutor(AddBannerAction(activity, gravity, mediator, adId))
    }
}

class DestroyBannerAdTask(private val adId: String) : () -> Unit {
    override fun invoke() {
        val mediator = MediatorLookup.getComponent(UnityConstants.LogTag.T_UNITY) ?: return
        mediator.showCourier().destroyAd(adId)
        // The container leaves the map first, then is detached from its parent on the UI thread; a
        // banner never loaded, or already destroyed, skips this step.
        BannerLoadTask.containers.remove(adId)?.let { container ->
            uiExecutor { (container.parent as? android.view.ViewGroup)?.removeView(container) }
        }
    }
}

class DestroyNativeAdTask(private val adId: String) : () -> Unit {
    override fun invoke() {
        val mediator = MediatorLookup.getComponent(UnityConstants.LogTag.T_UNITY) ?: return
        // Native ads keep no container here, so only the mediator's destroy runs.
        mediator.showCourier().destroyAd(adId)
    }
}

class SetUserConsentTask(private val consent: Boolean) : () -> Unit {
    override fun invoke() {
        val mediator = MediatorLookup.getComponent(UnityConstants.LogTag.T_UNITY) ?: return
        mediator.userConsentCourier().setUserConsent(consent)
    }
}

/**
 * Shows the banner ad placementId in its container.
 */
class BannerLoadTask(
    private val mediatorComponent: ir.tapsell.mediation.di.MediatorComponent,
    private val placementId: String,
    private val bannerContainer: ir.tapsell.mediation.ad.views.banner.BannerContainer,
    private val activity: android.app.Activity,
) : () -> Unit {
    companion object {
        /**
         * Shared by all tasks and keyed by placement id; loading the same id again replaces the
         * stored container.
         */
        val containers = java.util.concurrent.ConcurrentHashMap<String, ir.tapsell.mediation.ad.views.banner.BannerContainer>()
    }

    override fun invoke() {
        // Stored before the show starts, so a destroy issued meanwhile still finds the container.
        containers[placementId] = bannerContainer
        mediatorComponent.showCourier().showAd(
            placementId, activity, bannerContainer, null, mediatorComponent.unityCommunicator().showListener(placementId),
        )
    }
}

enum class BannerPosition(val value: Int) {
    /**
     * Each position has a fixed value from 0 to 5, in declaration order.
     */
    Top(0), Bottom(1), TopLeft(2), TopRight(3), BottomLeft(4), BottomRight(5)
}
