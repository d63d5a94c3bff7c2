/*
 * Connects a billboard load to the mediator's request ids. A shared IntRef counts the ids still
 * waiting. CountingSuccessCallback stores each loaded ad in the pending map and gives it to the
 * next queued id, while FailureHandler fails whatever ids remain. MediationQueueListener polls ids
 * in FIFO order under its lock. SingleAdCallback and MultiAdCallback turn server responses into
 * BillboardAds of the requested type, and SuccessHandler adapts a single ad to the list form that
 * the counting callback takes.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.load.AdLoader
import ir.tapsell.mediation.billboard.ad.load.AdRequest
import ir.tapsell.mediation.billboard.network.model.AdResponseModel
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import java.util.LinkedList
import kotlin.jvm.internal.Ref

/** The billboard side of a request: the ad server and the loaded ads. */
internal class AdLoaderHub(val courier: NetworkCourier, val loader: AdLoader)

internal object AdLoaderHolder {
    private var instance: AdLoader? = null

    /**
     * Creates the AdLoader on the first call and returns that same instance afterwards.
     */
    fun get(): AdLoader = instance ?: AdLoader().also { instance = it }
}

internal object AppConfig {
    /**
     * Read from TapsellInternals at each access rather than cached.
     */
    val applicationId: String get() = TapsellInternals.mediationApplicationId
}

/** Told, per mediation request id, whether an ad was loaded for it. */
interface AdLoadListener {
    fun onAdLoaded(mediationRequestId: String, adId: String)
    fun onAdLoadFailed(mediationRequestId: String, message: String)
}

/** Hands the loaded ads to the mediation request ids in their order. */
internal class MediationQueueListener(private val queue: LinkedList<String>, private val listener: AdLoadListener) {
    @Synchronized
    fun onLoaded(adId: String) {
        // poll returns null on an empty queue, so an ad loaded after every id has been served
        // reaches no listener.
        queue.poll()?.let { listener.onAdLoaded(it, adId) }
    }

    @Synchronized
    fun onFailed(count: Int, message: String) {
        // repeat does nothing for a count of 0 or less. With a count of 3 and only 2 ids queued,
        // both ids fail and the third poll finds nothing.
        repeat(count) { queue.poll()?.let { listener.onAdLoadFailed(it, message) } }
    }
}

/** Keeps each loaded ad for its show and counts it off the responses still awaited. */
internal class CountingSuccessCallback(
    private val count: Ref.IntRef,
    private val queue: MediationQueueListener,
    private val loader: AdLoaderHub,
    private val request: AdRequest,
) : (List<BillboardAd>) -> Unit {
    override fun invoke(ads: List<BillboardAd>) {
        // Each ad enters pendingAds before its id is handed to the queue, so it is already stored
        // when onAdLoaded fires.
        ads.forEach { ad ->
            loader.loader.pendingAds[ad.id] = ad
            Tlog.debug(LogTags.tag, LogTags.load, "Ad loaded", "Id" to ad.id, "Type" to request.type)
            count.element--
            queue.onLoaded(ad.id)
        }
        // Fewer ads than ids: the rest failed
        if (count.element > 0) {
            queue.onFailed(count.element, "No ad was available")
            count.element = 0
        }
    }
}

/** Fails every mediation request id still waiting. */
internal class FailureHandler(private val count: Ref.IntRef, private val queue: MediationQueueListener) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Tlog.warn(LogTags.tag, LogTags.load, "Ad request failed", error)
        // Every remaining id gets the error's message, or "Ad request failed" when the error has
        // none. Zeroing the count afterwards makes a repeated call fail nothing.
        queue.onFailed(count.element, error.message ?: "Ad request failed")
        count.element = 0
    }
}

internal class SuccessHandler(private val result: (List<BillboardAd>) -> Unit) : (BillboardAd) -> Unit {
    /**
     * Wraps the single ad into a one-element list so it can reach a list callback.
     */
    override fun invoke(ad: BillboardAd) = result(listOf(ad))
}

/** Turns the single-ad endpoint's answer into a loaded ad of the requested type. */
internal class SingleAdCallback(
    private val completed: (BillboardAd) -> Unit,
    private val courier: NetworkCourier,
    private val postData: AdRequest,
) : (AdResponseModel) -> Unit {
    /**
     * The ad type comes from the posted request, not from the response.
     */
    override fun invoke(response: AdResponseModel) = completed(response.toBillboardAd(postData.type))
}

/** Turns the batch endpoint's answer into loaded ads of the requested type. */
internal class MultiAdCallback(
    private val callback: (List<BillboardAd>) -> Unit,
    private val courier: NetworkCourier,
    private val postData: AdRequest,
) : (List<AdResponseModel>) -> Unit {
    /**
     * Each response is converted with the requested type, keeping the server's order.
     */
    override fun invoke(responses: List<AdResponseModel>) = callback(responses.map { it.toBillboardAd(postData.type) })
}
