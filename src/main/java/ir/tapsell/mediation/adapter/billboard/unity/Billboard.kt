/*
 * Exposes static entry points that the Unity side calls to report clicks, impressions and
 * impression failures of Billboard native ads. Each one returns quietly on a null adId, throws
 * TapsellException if the Billboard component cannot be obtained, and does nothing more if
 * BillboardAdManagerProvider yields no manager. Clicks go to the manager's click tracker, and
 * impressions and failures go to consumers on its event handler.
 */
package ir.tapsell.mediation.adapter.billboard.unity

import androidx.annotation.Keep
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.UnityConstants
import ir.tapsell.mediation.billboard.internal.BillboardAdManager
import ir.tapsell.mediation.billboard.internal.BillboardAdManagerProvider
import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.LogTags
import ir.tapsell.mediation.billboard.internal.ShowFailure
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.LifecycleState

internal object Billboard {

    @Keep
    @JvmStatic
    fun onNativeAdClick(adId: String?, elementTag: String?) {
        adId ?: return
        // Runs after the adId check, so a null tag throws a NullPointerException only when an adId
        // was given.
        elementTag!!
        val component = TapsellInternals.getComponent(BillboardComponent::class.java)
            ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
        val billboardAdManager: BillboardAdManager? = BillboardAdManagerProvider.provide()
        billboardAdManager?.apply {
            // Only the first page of the onboard ad is searched. If the ad exists but has no
            // pages, the chain yields null and the "no onBoard ad" error is logged as well. A
            // missing tag instead logs the element error.
            billboardAdManager
                .onboardAdsHolder
                .ads
                .get(adId)?.let { billboard ->
                    billboard
                        .pages
                        .firstOrNull()
                        ?.also { screen ->
                            screen.elements.find { it.tag == elementTag }?.also { element ->
                                clickTracker.track(
                                    context,
                                    adId,
                                    elementTag,
                                    element.onClick
                                )
                            }
                                ?: Tlog.error(
                                    LogTags.BILLBOARD, UnityConstants.LogTag.T_UNITY,
                                    "Element click was triggered but no element was found with the provided tag.",
                                    "tag" to elementTag
                                )
                        }
                }
                ?: Tlog.error(
                    LogTags.BILLBOARD, UnityConstants.LogTag.T_UNITY,
                    "Element click was triggered but no onBoard ad was found with the provided id."
                )
        }
    }

    @Keep
    @JvmStatic
    fun onNativeAdImpression(adId: String?) {
        adId ?: return
        val component = TapsellInternals.getComponent(BillboardComponent::class.java)
            ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
        val billboardAdManager = BillboardAdManagerProvider.provide()
        billboardAdManager?.apply {
            val eventHandler = billboardAdManager.eventHandler
            // Creates and stores a LifecycleState for an adId on its first impression call, so
            // later calls for the same id reuse it.
            val state = eventHandler.impressionStates.run {
                get(adId) ?: LifecycleState().also { put(adId, it) }
            }
            // The consumer fires only while the state reports not completed. Because complete() is
            // called on every pass, a second call with adId "x" skips the consumer.
            if (!state.isCompleted) {
                Tlog.trace(LogTags.BILLBOARD, LogTag.T_SHOW, "Triggering ad impression")
                eventHandler.impressionConsumer.accept(adId)
            }
            state.complete()
        }
    }

    @Keep
    @JvmStatic
    fun onNativeAdImpressionFailure(adId: String?, message: String?) {
        adId ?: return
        val component = TapsellInternals.getComponent(BillboardComponent::class.java)
            ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
        val billboardAdManager = BillboardAdManagerProvider.provide()
        billboardAdManager?.apply {
            val eventHandler = billboardAdManager.eventHandler
            Tlog.trace(LogTags.BILLBOARD, LogTag.T_SHOW, "Triggering ad show failure")
            // A null message is sent as an empty string. Unlike impressions there is no per-ad
            // state, so every call forwards a failure.
            eventHandler.showFailureConsumer.accept(ShowFailure(adId, message.orEmpty()))
        }
    }
}
