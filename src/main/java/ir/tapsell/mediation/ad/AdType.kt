/*
 * The ad formats that requests and fills are tagged with.
 */
package ir.tapsell.mediation.ad

enum class AdType {
    INTERSTITIAL, APP_OPEN, REWARDED, BANNER, NATIVE, PRE_ROLL
}
