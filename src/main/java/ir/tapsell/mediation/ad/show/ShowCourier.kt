/*
 * Shows a filled ad once through the adapter of the network that filled it, and lets banner and
 * native adapters drop their ads. showAd gets the fill from the controller, wraps the host's
 * listener in a ReportingListener and, on the UI thread, hands the ad to the adapter that matches
 * the fill's network and type. Each adapter event is reported first and then passed to the host.
 */
package ir.tapsell.mediation.ad.show

import android.app.Activity
import android.view.ViewGroup
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.ad.AdListener
import ir.tapsell.mediation.ad.views.ntv.NativeAdView
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.adnetwork.adapter.AdRevenue
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.adnetwork.adapter.AppOpenAdapter
import ir.tapsell.mediation.adnetwork.adapter.BannerAdapter
import ir.tapsell.mediation.adnetwork.adapter.InterstitialAdapter
import ir.tapsell.mediation.adnetwork.adapter.NativeAdapter
import ir.tapsell.mediation.adnetwork.adapter.RewardedAdapter
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.uiExecutor
import ir.tapsell.mediation.report.ReportProvider

/**
 * What the host hears about an ad it shows.
 */
interface ShowListener : AdListener, AdapterAdStateListener.Rewarded, AdapterAdStateListener.AppOpen,
    AdapterAdStateListener.Banner, AdapterAdStateListener.Native

/**
 * Shows a filled ad once, with the adapter of the network that filled it, and reports what
 * happens to it.
 */
class ShowCourier internal constructor(
    private val controller: AdShowController,
    private val config: CoreConfig,
) {
    /**
     * container: a banner's view; nativeView: a native ad's views.
     */
    fun showAd(adId: String, activity: Activity?, container: ViewGroup?, nativeView: NativeAdView?, listener: ShowListener) {
        // A null from prepareShow ends the call here, and no adapter is looked up or called.
        val fill = controller.prepareShow(adId, listener) ?: return
        // Built before the UI hop, so every outcome below reaches both the reports and the host
        // through one wrapper, including a thrown exception.
        val reporting = ReportingListener(fill, listener)
        uiExecutor {
            try {
                // The adapter's class picks the branch, not fill.type alone. Anything else
                // adapterFor returns ends in onAdFailed, which names the type.
                when (val adapter = controller.adapterFor(fill.adNetwork, fill.type)) {
                    is InterstitialAdapter -> adapter.showAd(adId, activity, reporting)
                    is RewardedAdapter -> adapter.showAd(adId, activity, reporting)
                    is AppOpenAdapter -> adapter.showAd(adId, activity, reporting)
                    is BannerAdapter -> adapter.showAd(adId, container!!, activity, reporting)
                    is NativeAdapter -> adapter.showAd(adId, nativeView!!, fill.options as? AdOptions.Native ?: AdOptions.Native(), activity, reporting)
                    else -> reporting.onAdFailed("Ads of type ${fill.type} can not be shown here")
                }
            } catch (e: Exception) {
                // A null container or nativeView makes the !! above throw NullPointerException. It
                // lands here and becomes a show failure like any adapter exception.
                Tlog.error(LogTag.T_MEDIATOR, LogTag.T_SHOW, "Showing the ad failed", e)
                // An exception with no message is reported by its toString, so onAdFailed always
                // gets a non-null text.
                reporting.onAdFailed(e.message ?: e.toString())
            }
        }
    }

    /**
     * Lets the filling network drop a banner or native ad.
     */
    fun destroyAd(adId: String) {
        // Reads the fill through AdStateHolderSingleton rather than the controller. With no holder
        // instance, or no fill for adId, nothing is destroyed.
        val fill = ir.tapsell.mediation.ad.AdStateHolderSingleton.instance?.fillInfo(adId) ?: return
        uiExecutor {
            // Only banner and native adapters have a destroyAd; other adapters are left untouched.
            when (val adapter = controller.adapterFor(fill.adNetwork, fill.type)) {
                is BannerAdapter -> adapter.destroyAd(adId)
                is NativeAdapter -> adapter.destroyAd(adId)
                else -> Unit
            }
        }
    }

    /**
     * Stands in front of the host's listener for one show and ties every event to its fill.
     */
    private class ReportingListener(private val fill: AdFillInfo, private val listener: ShowListener) : ShowListener {
        /**
         * A getter, so each event asks ReportProvider for the current reporter instead of keeping
         * one.
         */
        private val reports get() = ReportProvider.get()

        // Adapters may call on any thread: reports and the host's callbacks go out from the CPU thread, in order
        override fun onAdImpression() = cpuExecutor { reports.reportImpression(fill); listener.onAdImpression() }
        override fun onAdClicked() = cpuExecutor { reports.reportClick(fill); listener.onAdClicked() }
        override fun onAdFailed(message: String) = cpuExecutor { reports.reportShowFailure(fill, message); listener.onAdFailed(message) }
        override fun onAdRevenue(revenue: AdRevenue) = cpuExecutor { reports.reportRevenue(fill, revenue); listener.onAdRevenue(revenue) }
        override fun onAdClosed(completionState: AdShowCompletionState) = cpuExecutor { reports.reportClose(fill, completionState); listener.onAdClosed(completionState) }
        override fun onRewarded() = cpuExecutor { reports.reportReward(fill); listener.onRewarded() }
        /**
         * Passed straight on to the host, with no report.
         */
        override fun onNativeAdShown(showInfoJson: String) = cpuExecutor { listener.onNativeAdShown(showInfoJson) }
    }
}

object ShowCourierSingleton {
    var instance: ShowCourier? = null
}
