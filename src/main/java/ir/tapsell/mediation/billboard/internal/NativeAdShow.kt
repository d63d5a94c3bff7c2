/*
 * Shared state for showing billboard native ads: loaded content by ad id, on-board binding, the
 * set of shown ids and the mediator's listener for each ad. The mutable state is held in
 * concurrent maps and sets. NativeAdShowListener finds the content whose mediation id matches and
 * writes its texts into the view on the UI thread. NativeAdNotFoundTask fails the listener of a
 * missing ad. The full-screen and banner shows register their listeners in AdStateRegistry too.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.ad.views.ntv.NativeAdView
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.billboard.ad.BillboardNativeAdShowInfo
import ir.tapsell.mediation.billboard.ad.load.AdLoader
import ir.tapsell.mediation.billboard.network.model.ElementModel
import ir.tapsell.mediation.core.internal.uiExecutor
import java.util.concurrent.ConcurrentHashMap

/** What a native ad show works with: the loaded ads, the shown ads' content, the shown ads, their listeners. */
internal class NativeAdShowManager(val services: Services, val adStateRegistry: AdStateRegistry) {
    class Services(
        val adLoader: AdLoader,
        val dataStore: NativeAdDataStore,
        val pageBinder: PageBinder,
        val adVisibilityTracker: AdVisibilityTracker,
    )
}

/** The content of each shown native ad, by billboard ad id. */
internal class NativeAdDataStore {
    /**
     * A ConcurrentHashMap rejects null keys and values, so putting a null show info throws.
     */
    val showInfos: MutableMap<String, BillboardNativeAdShowInfo> = ConcurrentHashMap()
}

/** Puts a shown ad on board, where clicks and impressions find its elements. */
internal class PageBinder(private val onboardAdsHolder: OnboardAdsHolder) {
    fun bind(adId: String, ad: BillboardAd, container: Any?) {
        // Replaces any ad already bound to the same id.
        onboardAdsHolder.ads[adId] = ad
    }
}

/** The ads shown so far. */
internal class AdVisibilityTracker {
    /**
     * A thread-safe set backed by a ConcurrentHashMap, so marking the same id twice keeps one
     * entry.
     */
    private val shown = ConcurrentHashMap.newKeySet<String>()

    fun markShown(adId: String) {
        shown.add(adId)
    }
}

/** The mediator's listener of each shown ad, by billboard ad id. */
internal class AdStateRegistry {
    private val listeners = ConcurrentHashMap<String, AdapterAdStateListener>()

    fun register(adId: String, listener: AdapterAdStateListener) {
        // A later registration for the same id replaces the earlier listener, so only the latest
        // show is told of closing and reward.
        listeners[adId] = listener
    }

    operator fun get(adId: String): AdapterAdStateListener? = listeners[adId]
}

/** Finds the element with a native ad's role (its tag) that carries text. */
internal object NativeAdStore {
    /**
     * The first element with the tag decides. If it is an image, the result is null even when a
     * later element with that tag is a button.
     */
    fun findElement(tag: String, elements: List<ElementModel>): ElementModel.Button? =
        elements.firstOrNull { it.tag == tag } as? ElementModel.Button
}

/** Writes the shown ad's texts into the native ad view's widgets. */
internal class NativeAdShowListener(
    private val manager: NativeAdShowManager,
    private val mediationAdId: String,
    private val adView: NativeAdView,
) : () -> Unit {
    override fun invoke() {
        // Scans every show info. If none matches the mediation id, or its content is null, nothing
        // is written.
        val content = manager.services.dataStore.showInfos.values
            .firstOrNull { it.mediationAdId == mediationAdId }?.content ?: return
        uiExecutor {
            // A text is written only when the content has it and the view has that widget;
            // otherwise the widget keeps its current text.
            content.title?.let { adView.titleView?.text = it }
            content.description?.let { adView.descriptionView?.text = it }
            content.callToActionText?.let { adView.ctaButtonView?.text = it }
        }
    }
}

internal class NativeAdNotFoundTask(private val listener: AdapterAdStateListener.Native) : () -> Unit {
    override fun invoke() = listener.onAdFailed("No billboard native ad was loaded for this id")
}
