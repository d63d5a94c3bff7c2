/*
 * requestResult has to run for an ad before its show callbacks can be delivered: it records the ad
 * id's game object in listenerRefs, and the show listener reads that map at each callback. Every
 * message body except the native show info is a JSON object made by the shared Moshi wrapper.
 */
package ir.tapsell.mediation.unity

import ir.tapsell.mediation.ad.request.state.RequestResult
import ir.tapsell.mediation.ad.show.AdShowCompletionState
import ir.tapsell.mediation.ad.show.ShowListener
import ir.tapsell.mediation.adnetwork.adapter.AdRevenue
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends the host's listeners their callbacks: each to the game object the host named as the
 * listener of the request (the ad's listener, for its show), as JSON.
 */
class UnityCommunicator(private val gateway: UnityGateway, private val moshi: TapsellMoshi) {
    /**
     * Maps an ad id to a game-object name; entries are only added, in requestResult, and a second
     * fill of the same id replaces the name.
     */
    private val listenerRefs = ConcurrentHashMap<String, String>()

    private fun send(ref: String, method: String, data: Map<String, Any?>) =
        gateway.send(ref, method, moshi.adapter(Map::class.java).toJson(data))

    fun requestResult(listenerRef: String, result: RequestResult) {
        val adId = result.config.id
        if (result.filled) {
            listenerRefs[adId] = listenerRef
            send(listenerRef, "OnAdAvailable", mapOf("adId" to adId))
        } else {
            // Failure reasons become comma-separated key and value pairs, e.g. {A=timeout, B=no
            // fill} gives "A: timeout, B: no fill"; an empty map gives the fallback message.
            val reason = result.failReason.entries.joinToString { "${it.key}: ${it.value}" }
            send(listenerRef, "OnFailedToLoad", mapOf("message" to reason.ifEmpty { "No ad is available" }))
        }
    }

    /**
     * The listener for the shown ad's callbacks (none for an unknown ad).
     */
    fun showListener(adId: String): ShowListener = object : ShowListener {
        private fun send(method: String, vararg data: Pair<String, Any?>) {
            // Callbacks for an ad id that was never filled through requestResult are dropped
            // without a message.
            val ref = listenerRefs[adId] ?: return
            send(ref, method, mapOf("adId" to adId, *data))
        }

        override fun onAdImpression() = send("OnAdImpression")
        override fun onAdClicked() = send("OnAdClicked")
        override fun onAdFailed(message: String) = send("OnAdFailed", "message" to message)
        // Revenue is not passed on to the host.
        override fun onAdRevenue(revenue: AdRevenue) = Unit
        override fun onAdClosed(completionState: AdShowCompletionState) = send("OnAdClosed", "completionState" to completionState.name)
        override fun onRewarded() = send("OnRewarded")
        // The show info is already JSON, so it goes through as it is, without the adId wrapper.
        override fun onNativeAdShown(showInfoJson: String) { listenerRefs[adId]?.let { gateway.send(it, "OnNativeAdShown", showInfoJson) } }
    }
}

object UnityCommunicatorSingleton {
    var instance: UnityCommunicator? = null
}
