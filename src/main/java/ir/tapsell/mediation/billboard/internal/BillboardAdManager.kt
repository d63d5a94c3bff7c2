/*
 * Handles what happens to an ad after it is shown. OnboardAdsHolder keeps the shown ads and their
 * on-board state by ad id. For an impression, a show failure or a click, EventHandler stores an
 * event, runs that kind of the ad's callbacks through the repository, and notifies the ad's entry
 * in AdStateRegistry. ClickTracker also opens external links. BillboardAdManagerProvider builds
 * the whole graph once, so one OnboardAdsHolder and one registry are shared across it.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import ir.tapsell.mediation.billboard.ad.callback.Callback
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.billboard.ad.event.AdEventHub
import ir.tapsell.mediation.billboard.ad.event.Event
import ir.tapsell.mediation.core.utils.common.LifecycleState
import ir.tapsell.mediation.core.utils.common.rx.Consumer
import java.util.concurrent.ConcurrentHashMap

/** The ads on board (shown), by billboard ad id. */
internal class OnboardAdsHolder {
    /**
     * ads supplies the callbacks that EventHandler runs, so an ad missing here triggers no
     * callback calls.
     */
    val ads: MutableMap<String, BillboardAd> = ConcurrentHashMap()
    val onboard: MutableMap<String, OnboardAd> = ConcurrentHashMap()

    /**
     * Reads only the onboard map, not ads.
     */
    operator fun get(adId: String): OnboardAd? = onboard[adId]
}

internal data class ShowFailure(val adId: String, val message: String)

/**
 * What happens to an ad on board: each moment is stored as an event, calls the ad's callback URLs
 * for that moment and tells the mediator's listener.
 */
internal class EventHandler(
    private val onboardAdsHolder: OnboardAdsHolder,
    private val adStateRegistry: AdStateRegistry,
    private val eventHub: AdEventHub,
    private val repository: BillboardRepository,
) {
    /**
     * Both maps are concurrent and keyed by ad id. The get operator below reads
     * orientationChanges.
     */
    val impressionStates: MutableMap<String, LifecycleState> = ConcurrentHashMap()
    val orientationChanges: MutableMap<String, () -> Unit> = ConcurrentHashMap()

    /** What a configuration change does to an ad on board. */
    operator fun get(adId: String): (() -> Unit)? = orientationChanges[adId]

    val impressionConsumer = object : Consumer<String> {
        override fun accept(element: String) {
            // The order is: store the event, run the impression callbacks, then notify the
            // registry. An ad with no registry entry still gets its event and callbacks.
            eventHub.storeEvent(Event.Impression(element))
            callBack<Callback.Impression>(element)
            adStateRegistry[element]?.onAdImpression()
        }
    }

    val showFailureConsumer = object : Consumer<ShowFailure> {
        override fun accept(element: ShowFailure) {
            // The failure message goes into both the stored event and the registry notice.
            eventHub.storeEvent(Event.Failure(element.adId, message = element.message))
            callBack<Callback.Failure>(element.adId)
            adStateRegistry[element.adId]?.onAdFailed(element.message)
        }
    }

    fun onClick(adId: String, elementTag: String) {
        // The order matches impressions: the event is stored, then the click callbacks run, then
        // the registry is notified.
        eventHub.storeEvent(Event.Click(adId, elementTag = elementTag))
        callBack<Callback.Click>(adId)
        adStateRegistry[adId]?.onAdClicked()
    }

    private inline fun <reified T : Callback> callBack(adId: String) {
        // Only callbacks of type T run; for a click, for example, only the Callback.Click entries
        // run. An ad that is not in ads, or has no callbacks of that type, causes no call.
        onboardAdsHolder.ads[adId]?.callbacks?.filterIsInstance<T>()?.forEach { repository.call(adId, it) }
    }
}

/** A click on an element: recorded, then an external link opens. */
internal class ClickTracker(private val eventHandler: EventHandler) {
    fun track(context: Context, adId: String, elementTag: String, onClick: OnClick) {
        eventHandler.onClick(adId, elementTag)
        // The click is recorded for every OnClick, including Internal ones. Only External opens
        // its url.
        if (onClick is OnClick.External) UrlLauncher.launch(context, onClick.url)
    }
}

/** Shows billboard's native ads and handles what happens to them once shown. */
internal class BillboardAdManager(
    val onboardAdsHolder: OnboardAdsHolder,
    val clickTracker: ClickTracker,
    val eventHandler: EventHandler,
    val nativeAdShowManager: NativeAdShowManager,
) {
    /**
     * Fetched from the core component on every access, not cached.
     */
    val context: Context
        get() = BillboardComponentHolder.coreComponent.context()
}

internal object BillboardAdManagerProvider {
    private var instance: BillboardAdManager? = null

    @Synchronized
    fun provide(): BillboardAdManager = instance ?: run {
        val onboardAds = OnboardAdsHolder()
        val registry = AdStateRegistry()
        val eventHandler = EventHandler(onboardAds, registry, AdEventProvider.get(), BillboardRepositoryProvider.get())
        BillboardAdManager(
            onboardAdsHolder = onboardAds,
            clickTracker = ClickTracker(eventHandler),
            eventHandler = eventHandler,
            nativeAdShowManager = NativeAdShowManager(
                NativeAdShowManager.Services(DependencyHolder.resolveHub().loader, NativeAdDataStore(), PageBinder(onboardAds), AdVisibilityTracker()),
                registry,
            ),
        ).also { instance = it }
    }
}
