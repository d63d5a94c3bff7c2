/*
 * Names the ad networks that configs, adapters and state refer to.
 */
package ir.tapsell.mediation.adnetwork

object AdNetwork {
    enum class Name {
        TAPSELL, CHARTBOOST, YANDEX, ADMOB, LIFTOFF, UNITY_ADS, IRON_SOURCE, FACEBOOK, APPLOVIN
    }
}
