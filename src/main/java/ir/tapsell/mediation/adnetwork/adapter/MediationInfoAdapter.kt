/*
 * Maps a free-form source string to an ad network display name by case-insensitive substring
 * matching. When nothing matches, the input is returned unchanged.
 */
package ir.tapsell.mediation.adnetwork.adapter

/**
 * A class to infer the adNetwork from the source string
 */
class MediationInfoAdapter {

    companion object {
        private const val FYBER_INDICATOR = "fyber"
        private const val UNITY_ADS_INDICATOR = "unity"
        private const val ADMOB_INDICATOR = "admob"
        private const val CHARTBOOST_INDICATOR = "chartboost"
        private const val APPLOVIN_INDICATOR = "applovin"
        private const val FACEBOOK_INDICATOR = "facebook"
        private const val IRON_SOURCE_INDICATOR = "iron"
        private const val LIFTOFF_INDICATOR = "liftoff"
        private const val YANDEX_INDICATOR = "yandex"
    }

    fun resolveAdNetworkName(source: String): String {
        // The first match wins, so the order of these checks decides overlaps. For example,
        // "AdmobFacebookBridge" yields "Admob", while "IronSourceAdapter" yields "IronSource" only
        // because no earlier indicator occurs in it. A string such as "unknown_net" falls through
        // and comes back as is.
        return when {
            source.contains(FYBER_INDICATOR, ignoreCase = true) -> "Fyber"
            source.contains(UNITY_ADS_INDICATOR, ignoreCase = true) -> "UnityAds"
            source.contains(ADMOB_INDICATOR, ignoreCase = true) -> "Admob"
            source.contains(CHARTBOOST_INDICATOR, ignoreCase = true) -> "Chartboost"
            source.contains(APPLOVIN_INDICATOR, ignoreCase = true) -> "Applovin"
            source.contains(FACEBOOK_INDICATOR, ignoreCase = true) -> "Facebook"
            source.contains(IRON_SOURCE_INDICATOR, ignoreCase = true) -> "IronSource"
            source.contains(LIFTOFF_INDICATOR, ignoreCase = true) -> "Liftoff"
            source.contains(YANDEX_INDICATOR, ignoreCase = true) -> "Yandex"
            else -> source
        }
    }
}
