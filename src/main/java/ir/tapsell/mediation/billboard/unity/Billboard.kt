/*
 * Static entry points the Unity bridge calls to report clicks, impressions and impression failures
 * on billboard native ads. Each method returns at once for a null ad id, then looks up the
 * BillboardComponent and its ad context through TapsellInternals, throwing TapsellException if
 * either is missing. The ad context supplies the stored ads, the click handler and the event
 * handlers that each call is forwarded to.
 */
package ir.tapsell.mediation.billboard.unity

import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.LifecycleState
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.UnityConstants
import ir.tapsell.mediation.billboard.BillboardComponent
import ir.tapsell.mediation.billboard.BillboardLogTag
import ir.tapsell.mediation.billboard.BillboardShowFailure

/**
 * Exposes necessary static methods for use in unity bridge API.
 */
internal class Billboard {
    companion object {
        @JvmStatic
        fun onNativeAdClick(adId: String?, elementTag: String?) {
            // A null ad id ends the call without logging or throwing.
            if (adId == null) {
                return
            }
            // An element tag is required once an ad id is given
            elementTag!!
            val component = TapsellInternals.getComponent(BillboardComponent::class.java)
                ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
            val adContext = component.adContext()
                ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")

            // Only the first page of the stored ad is searched; a missing ad, missing pages or an
            // empty page list all fall through to the error log below.
            adContext.store.getData(adId)?.ad?.pages?.firstOrNull()
                ?.let { page ->
                    val element = page.elements.find { it.tag == elementTag }
                    if (element != null) {
                        // The click handler receives the payload of the element whose tag matches.
                        adContext.clickHandler.onElementClick(
                            adContext.clickContext,
                            adId,
                            elementTag,
                            element.clickPayload
                        )
                    } else {
                        // An unknown tag is only logged; no click is dispatched.
                        Tlog.error(
                            BillboardLogTag.T_BILLBOARD,
                            UnityConstants.LogTag.T_UNITY,
                            "Element click was triggered but no element was found with the provided tag.",
                            "tag" to elementTag
                        )
                    }
                } ?: run {
                Tlog.error(
                    BillboardLogTag.T_BILLBOARD,
                    UnityConstants.LogTag.T_UNITY,
                    "Element click was triggered but no onBoard ad was found with the provided id."
                )
            }
        }

        @JvmStatic
        fun onNativeAdImpression(adId: String?) {
            if (adId == null) {
                return
            }
            val component = TapsellInternals.getComponent(BillboardComponent::class.java)
                ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
            val adContext = component.adContext()
                ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
            // Impression states are kept per ad id, and the first call for an id creates a fresh
            // LifecycleState.
            val showInfo = adContext.events.impressionStates.getOrPut(adId) { LifecycleState() }
            // For example, the first call for "a" fires the impression handler and completes its
            // state, so a second call for "a" only calls complete again.
            if (!showInfo.isCompleted) {
                Tlog.trace(BillboardLogTag.T_BILLBOARD, LogTag.T_SHOW, "Triggering ad impression")
                adContext.events.impressionHandler.accept(adId)
            }
            showInfo.complete()
        }

        @JvmStatic
        fun onNativeAdImpressionFailure(adId: String?, failureMessage: String?) {
            if (adId == null) {
                return
            }
            val component = TapsellInternals.getComponent(BillboardComponent::class.java)
                ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
            val adContext = component.adContext()
                ?: throw TapsellException("Unable to obtain Tapsell Billboard component in unity API class.")
            // A missing message is passed on as an empty string.
            val actualFailureMessage = failureMessage ?: ""
            Tlog.trace(BillboardLogTag.T_BILLBOARD, LogTag.T_SHOW, "Triggering ad show failure")
            // Unlike impressions, failures are not tracked per ad, so each call reaches the
            // handler.
            adContext.events.showFailureHandler.accept(
                BillboardShowFailure(
                    adId = adId,
                    failureMessage = actualFailureMessage
                )
            )
        }
    }
}
