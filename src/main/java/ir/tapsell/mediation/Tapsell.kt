/*
 * Offers static, @JvmStatic entry points that check their arguments and hand each ad request,
 * show, destroy or consent call to cpuExecutor as a task object. Request calls need a non-null
 * listener reference and a zone id in one of two hex formats. Show and destroy calls need only a
 * non-null ad id. A call that fails these checks is logged and dropped, and nothing is sent to the
 * listener, so the caller gets no callback for it.
 */
package ir.tapsell.mediation

import android.util.Log
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.unity.DestroyBannerAdTask
import ir.tapsell.mediation.unity.DestroyNativeAdTask
import ir.tapsell.mediation.unity.RequestAppOpenAdTask
import ir.tapsell.mediation.unity.RequestBannerAdTask
import ir.tapsell.mediation.unity.RequestInterstitialAdTask
import ir.tapsell.mediation.unity.RequestMultipleNativeAdsTask
import ir.tapsell.mediation.unity.RequestNativeAdTask
import ir.tapsell.mediation.unity.RequestRewardedAdTask
import ir.tapsell.mediation.unity.SetUserConsentTask
import ir.tapsell.mediation.unity.ShowAppOpenAdTask
import ir.tapsell.mediation.unity.ShowBannerAdTask
import ir.tapsell.mediation.unity.ShowInterstitialAdTask
import ir.tapsell.mediation.unity.ShowNativeAdTask
import ir.tapsell.mediation.unity.ShowRewardedAdTask

@SuppressWarnings("unused")
object Tapsell {
    @JvmStatic
    fun destroyBannerAd(
        adId: String?,
    ) {
        if (adId != null) {
            // The ad id is not checked beyond null. An empty or unknown id is still dispatched,
            // and the task decides what to do with it.
            cpuExecutor(DestroyBannerAdTask(adId))
        } else {
            logInvalidCall("banner ad destroy")
        }
    }

    @JvmStatic
    fun destroyNativeAd(
        adId: String?,
    ) {
        if (adId != null) {
            cpuExecutor(DestroyNativeAdTask(adId))
        } else {
            logInvalidCall("native ad destroy")
        }
    }

    @JvmStatic
    fun requestAppOpenAd(
        unityListenerRef: String?,
        zoneId: String?,
    ) {
        // Because && short-circuits, a null listener skips the zone check and logs only the
        // invalid call. The zoneId!! cannot throw here, since isValidZoneId returns false for
        // null.
        if (unityListenerRef != null && isValidZoneId(zoneId)) {
            cpuExecutor(
                RequestAppOpenAdTask(zoneId!!, unityListenerRef)
            )
        } else {
            logInvalidCall("app open ad request")
        }
    }

    @JvmStatic
    fun requestBannerAd(
        unityListenerRef: String?,
        zoneId: String?,
        bannerType: Int,
    ) {
        // The value of bannerType is not checked here; it goes to the task unchanged.
        if (unityListenerRef != null && isValidZoneId(zoneId)) {
            cpuExecutor(
                RequestBannerAdTask(zoneId!!, bannerType, unityListenerRef)
            )
        } else {
            logInvalidCall("banner ad request")
        }
    }

    @JvmStatic
    fun requestInterstitialAd(
        unityListenerRef: String?,
        zoneId: String?,
    ) {
        if (unityListenerRef != null && isValidZoneId(zoneId)) {
            cpuExecutor(
                RequestInterstitialAdTask(zoneId!!, unityListenerRef)
            )
        } else {
            logInvalidCall("interstitial ad request")
        }
    }

    @JvmStatic
    fun requestMultipleNativeAds(
        unityListenerRef: String?,
        zoneId: String?,
        maxRequestNumber: Int,
    ) {
        // At least two ads must be requested. For example, maxRequestNumber 1 or 0 is rejected and
        // logged, and a single ad goes through requestNativeAd instead.
        if (unityListenerRef != null && isValidZoneId(zoneId) && maxRequestNumber > 1) {
            cpuExecutor(
                RequestMultipleNativeAdsTask(
                    zoneId!!,
                    maxRequestNumber,
                    unityListenerRef
                )
            )
        } else {
            logInvalidCall("multiple native ads request")
        }
    }

    @JvmStatic
    fun requestNativeAd(
        unityListenerRef: String?,
        zoneId: String?,
    ) {
        if (unityListenerRef != null && isValidZoneId(zoneId)) {
            cpuExecutor(
                RequestNativeAdTask(zoneId!!, unityListenerRef)
            )
        } else {
            logInvalidCall("native ad request")
        }
    }

    @JvmStatic
    fun requestRewardedAd(
        unityListenerRef: String?,
        zoneId: String?,
    ) {
        if (unityListenerRef != null && isValidZoneId(zoneId)) {
            cpuExecutor(
                RequestRewardedAdTask(zoneId!!, unityListenerRef)
            )
        } else {
            logInvalidCall("rewarded ad request")
        }
    }

    @JvmStatic
    fun setUserConsent(
        isConsent: Boolean,
    ) {
        // Consent needs no validation, so every call is dispatched.
        cpuExecutor(
            SetUserConsentTask(isConsent)
        )
    }

    @JvmStatic
    fun showAppOpenAd(
        adId: String?,
    ) {
        if (adId != null) {
            cpuExecutor(
                ShowAppOpenAdTask(adId)
            )
        } else {
            logInvalidCall("app open ad show")
        }
    }

    @JvmStatic
    fun showBannerAd(
        adId: String?,
        gravity: Int,
    ) {
        // The value of gravity is not checked here and is passed through as given.
        if (adId != null) {
            cpuExecutor(
                ShowBannerAdTask(gravity, adId)
            )
        } else {
            logInvalidCall("banner ad show")
        }
    }

    @JvmStatic
    fun showInterstitialAd(
        adId: String?,
    ) {
        if (adId != null) {
            cpuExecutor(
                ShowInterstitialAdTask(adId)
            )
        } else {
            logInvalidCall("interstitial ad show")
        }
    }

    @JvmStatic
    fun showNativeAd(
        adId: String?,
    ) {
        if (adId != null) {
            cpuExecutor(
                ShowNativeAdTask(adId)
            )
        } else {
            logInvalidCall("native ad show")
        }
    }

    @JvmStatic
    fun showRewardedAd(
        adId: String?,
    ) {
        if (adId != null) {
            cpuExecutor(
                ShowRewardedAdTask(adId)
            )
        } else {
            logInvalidCall("rewarded ad show")
        }
    }

    /**
     * A zone id is accepted in two forms: exactly 24 hex digits, such as
     * "0123456789abcdef01234567", or 8-4-4-4-12 hex groups joined by hyphens. Letter case does not
     * matter. A null or malformed id logs its own error before returning false, so a rejected
     * request logs two lines: this one and the invalid-call message. Both patterns are compiled
     * again on every call.
     */
    @JvmStatic
    fun isValidZoneId(zoneId: String?) =
        (zoneId != null && (zoneId.matches(Regex("^[a-fA-F0-9]{24}$")) ||
                zoneId.matches(Regex("^[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}$")))).also { validationResult ->
            if (!validationResult) {
                Log.e(LogTag.T_TAPSELL, "Invalid Zone Id were received for $zoneId")
            }
        }


    @JvmStatic
    fun logInvalidCall(
        method: String,
    ) {
        // Only logs; there is no return value or exception, so callers cannot tell that the call
        // was ignored.
        Log.e(LogTag.T_TAPSELL, "Invalid parameters were received for $method api. The call will be ignored.")
    }
}
