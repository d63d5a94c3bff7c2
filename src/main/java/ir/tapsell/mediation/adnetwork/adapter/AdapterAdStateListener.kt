/*
 * Defines the callbacks an adapter makes while it shows an ad. All types share four of them.
 * onAdClosed is added for interstitial and its AppOpen, Rewarded and PreRoll extensions,
 * onRewarded for rewarded, and onNativeAdShown for native. AdapterPreRollAdListener stands apart
 * and answers with a VAST url or a failure.
 */
package ir.tapsell.mediation.adnetwork.adapter

import ir.tapsell.mediation.ad.show.AdShowCompletionState

/**
 * What an adapter tells the mediator about an ad it shows.
 */
interface AdapterAdStateListener {
    fun onAdImpression()
    fun onAdClicked()
    fun onAdFailed(message: String)
    fun onAdRevenue(revenue: AdRevenue)

    interface Interstitial : AdapterAdStateListener {
        fun onAdClosed(completionState: AdShowCompletionState)
    }

    interface AppOpen : Interstitial

    interface Rewarded : Interstitial {
        fun onRewarded()
    }

    interface Banner : AdapterAdStateListener

    interface Native : AdapterAdStateListener {
        /** The shown ad's network-specific show info, as JSON. */
        fun onNativeAdShown(showInfoJson: String)
    }

    interface PreRoll : Interstitial
}

interface AdapterPreRollAdListener {
    fun onVastUrl(url: String)
    fun onFailure(message: String)
}
