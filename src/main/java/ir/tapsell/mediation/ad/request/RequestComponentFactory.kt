/*
 * Drives requests for one or more ads through a network waterfall on the CPU executor. The first
 * handleAdRequest for a request id fetches the waterfall, registers a waterfall per ad id in the
 * state store and records the ids and configs in requests. That record routes every later call to
 * startNextNetwork, which picks the next network, builds a handler with that network's timeout and
 * asks the adapter on the UI thread. adapterRequest turns the host's AdRequest into the adapter's
 * request for the chosen network's zone.
 */
package ir.tapsell.mediation.ad.request

import android.app.Activity
import ir.tapsell.mediation.ad.request.state.AdNetworkRequestInfo
import ir.tapsell.mediation.ad.request.state.InProgressState
import ir.tapsell.mediation.ad.request.state.RequestConfig
import ir.tapsell.mediation.ad.request.state.RequestResult
import ir.tapsell.mediation.ad.request.state.RequestStateStore
import ir.tapsell.mediation.ad.waterfall.WaterfallProvider
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManager
import ir.tapsell.mediation.adnetwork.adapter.AdapterSuccess
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.uiExecutor
import ir.tapsell.mediation.core.utils.common.millis
import ir.tapsell.mediation.gdpr.UserConsentCourier
import ir.tapsell.mediation.utils.ContextStore
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs a request through its waterfall, one network at a time: each network's answer, or its
 * timeout, is handled by an AdNetworkRequestErrorHandler, which moves the request on to the next
 * network or emits its result on the state store's fill relay.
 */
internal class RequestComponentFactory(
    private val waterfallProvider: WaterfallProvider,
    val store: RequestStateStore,
    private val adNetworkManager: AdNetworkManager,
    private val contextStore: ContextStore,
    private val consentCourier: UserConsentCourier,
    private val config: CoreConfig,
) {
    /** Each request's mediation ids and its networks' configs, by the request's id. */
    private val requests = ConcurrentHashMap<String, Pair<List<String>, Map<AdNetwork.Name, AdNetworkAdConfig>>>()

    /**
     * ids: the mediation ids the request is for, each one ad with a result of its own. Called again
     * for a request under way, it hands the ids still waiting for an ad to their next network.
     */
    fun handleAdRequest(request: AdRequest, activity: Activity?, ids: List<String> = listOf(request.id)) {
        // For a known request id the ids argument is ignored; the ids recorded when the waterfall
        // was set up are moved on instead.
        requests[request.id]?.let { (known, configs) -> return startNextNetwork(request, activity, known, configs) }
        val data = store.dataSource
        // The connection type is read once, when the request starts, and stored in every id's
        // config.
        val connectionType = contextStore.networkType()
        // The waterfall may arrive on another thread, so the rest runs on the CPU executor, where
        // the adapters' answers are handled too.
        waterfallProvider.waterfallFor(request) { waterfall ->
            cpuExecutor {
                // No waterfall, or one with no networks: each id gets an unfilled result at once
                // with empty waterfall and config ids. RequestCourier hands that result back
                // without reporting it, and nothing is recorded, so a later call with this id
                // starts over.
                if (waterfall == null || waterfall.configs.isEmpty()) {
                    ids.forEach {
                        val config = RequestConfig(it, request.zoneId, request.type, "", connectionType, "")
                        data.fillRelay.accept(RequestResult(config, false, null, null, millis(0L), emptyList(), emptyMap()))
                    }
                    return@cpuExecutor
                }
                // One entry per network: from configs for X, Y, X only the first X is kept, so X
                // is tried once, with its first config.
                val configs = waterfall.configs.distinctBy { it.adNetwork }
                ids.forEach {
                    // Every id is registered with the same network order, which lets
                    // startNextNetwork move them in step.
                    data.register(
                        it, request.zoneId, request.type, waterfall.waterfallId,
                        ArrayList(configs.map { c -> c.adNetwork }), connectionType, waterfall.sdkConfigId,
                    )
                }
                // Recorded before the recursive call below, which needs this entry to go straight
                // to startNextNetwork with the full id list.
                requests[request.id] = ids to configs.associateBy { it.adNetwork }
                handleAdRequest(request, activity)
            }
        }
    }

    /**
     * The ids move on together, once none of them waits for a network's answer, so that the
     * network they are with is the one responsible for the request.
     */
    private fun startNextNetwork(
        request: AdRequest,
        activity: Activity?,
        ids: List<String>,
        configs: Map<AdNetwork.Name, AdNetworkAdConfig>,
    ) {
        // getValue throws NoSuchElementException for an id without a waterfall; every id here was
        // registered in handleAdRequest.
        val waterfalls = ids.associateWith { store.dataSource.waterfalls.getValue(it) }
        // Nothing moves while any id still waits on a network. With ids a and b on network X, a
        // fill for a re-enters here but returns until b's answer or timeout settles it.
        if (waterfalls.values.any { w -> w.entries.any { it.state is InProgressState } }) return
        // Only ids whose waterfall is unfinished and still has untried networks go on; finished
        // ids keep their result.
        val waiting = waterfalls.filterValues { !it.finished && it.hasPendingNetworks() }
        // startNextNetwork is called on every waiting waterfall, so each one advances, and the
        // first name is taken. The ids were registered with one order and advance together. With
        // no waiting ids there is nothing left to do.
        val name = waiting.values.map { it.startNextNetwork() }.firstOrNull() ?: return
        // The network last started for this request id; each new round overwrites it.
        store.adNetworks[request.id] = name
        // This lookup cannot miss, since every name in the waterfall came from the keys of
        // configs.
        val adConfig = configs.getValue(name)
        // The handler covers only the waiting ids and uses this network's own timeout; ids settled
        // earlier are not sent to the adapter again.
        val handler = AdNetworkRequestErrorHandler(
            this, AdNetworkRequestInfo(name), adConfig, request, activity, waiting.keys.toList(), adConfig.timeout,
        )
        val lookup = adNetworkManager.lookup(name, request.type)
        // With no adapter for this network and ad type, each waiting id fails at once through the
        // handler, and no adapter is called.
        if (lookup !is AdapterSuccess) {
            waiting.keys.forEach { handler.onFailure(it, "No adapter of type ${request.type} is available", emptyList()) }
            return
        }
        // Adapters may answer on any thread: the answers are handled on the CPU thread, as the rest of
        // the request. A fill may be the last answer the other ids waited for.
        val listener = object : AdNetworkRequestListener {
            override fun onSuccess(id: String, subNetworksResponse: List<AdNetworkFillResponse>) =
                cpuExecutor { handler.onSuccess(id, subNetworksResponse); handleAdRequest(request, activity) }

            // Failures only update the handler; this listener does not re-enter handleAdRequest
            // for them.
            override fun onFailure(id: String, errorMessage: String, subNetworksResponse: List<AdNetworkFillResponse>) =
                cpuExecutor { handler.onFailure(id, errorMessage, subNetworksResponse) }
        }
        // The adapter is asked on the UI thread; if requestNewAd throws, each waiting id fails
        // through the listener, so that failure is also handled on the CPU executor.
        uiExecutor {
            try {
                lookup.adapter.requestNewAd(adapterRequest(request, adConfig, waiting.keys.toList()), activity, listener)
            } catch (e: Exception) {
                // e.message may be null, and then the exception's toString becomes the error text.
                waiting.keys.forEach { listener.onFailure(it, e.message ?: e.toString(), emptyList()) }
            }
        }
    }

    /**
     * Builds the adapter's request with the network's zone id, not the host's zone. Native also
     * carries nativeVideoOnly and options when the config is a Native config, and otherwise falls
     * back to the form with only the zone.
     */
    private fun adapterRequest(request: AdRequest, adConfig: AdNetworkAdConfig, ids: List<String>): AdapterRequest {
        return when (request) {
            is AdRequest.Interstitial -> AdapterRequest.Interstitial(ids, adConfig.zoneId)
            is AdRequest.AppOpen -> AdapterRequest.AppOpen(ids, adConfig.zoneId)
            is AdRequest.Rewarded -> AdapterRequest.Rewarded(ids, adConfig.zoneId)
            is AdRequest.Banner -> AdapterRequest.Banner(ids, adConfig.zoneId, request.bannerSize)
            is AdRequest.Native -> (adConfig as? AdNetworkAdConfig.Native)
                ?.let { AdapterRequest.Native(ids, it.zoneId, it.nativeVideoOnly, it.options) }
                ?: AdapterRequest.Native(ids, adConfig.zoneId)
            is AdRequest.PreRoll.Default -> AdapterRequest.PreRoll.Default(ids, adConfig.zoneId)
            is AdRequest.PreRoll.Ima -> AdapterRequest.PreRoll.Ima(
                ids, adConfig.zoneId, request.container, request.companionContainer, request.videoPlayer, request.videoPath,
            )
        }
    }
}
