/*
 * In-memory store of each request's config, per-network waterfall, reported responses and fill
 * info, all keyed by the same id. register sets up an id's config and waterfall, and buildResult
 * later reads the waterfall and fillInfos to produce a RequestResult. The linked maps iterate in
 * insertion order. The relays let other parts listen for fill infos, final results and late
 * answers.
 */
package ir.tapsell.mediation.ad.request.state

import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis
import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.internal.NetworkOrder
import ir.tapsell.mediation.utils.ConnectionType

class RequestStateDataSource {

    /**
     * Both maps are keyed by the same id, and register writes both together.
     */
    val requests = linkedMapOf<String, RequestConfig>()
    val waterfalls = linkedMapOf<String, NetworkWaterfall>()

    internal val responses = linkedMapOf<String, List<AdNetworkFillResponse>>()

    /**
     * Fill information of filled requests, by request id.
     */
    val fillInfos = linkedMapOf<String, AdFillInfo>()

    /**
     * Reported as the fill time of filled requests.
     */
    internal var lastFillTime: Time = millis(-1L)

    val requestRelay = PublishRelay<AdFillInfo>()
    /**
     * Carries each id's final RequestResult, which RequestCourier routes to the host's callback.
     */
    val fillRelay = PublishRelay<RequestResult>()
    val failRelay = PublishRelay<FillResultState>()


    /**
     * Reads the waterfall's current entry states without changing them or removing the id.
     */
    fun buildResult(id: String, config: RequestConfig, waterfall: NetworkWaterfall): RequestResult {

        // One response per entry, in waterfall order.
        val fillResponses = waterfall.entries.map {
            it.state.fillResponse(it.adNetwork)
        }
        // A request counts as filled only if fillInfos has an entry for its id; the waterfall
        // states do not decide it.
        val fillInfo = fillInfos[id]

        // Unfilled example: X failed after 120 ms and Y was never requested, so fillTime is 120 ms
        // and failReason holds only X.
        return if (fillInfo != null) {
            // Uses the store-wide lastFillTime, which starts at -1 ms, rather than summing
            // latencies as the unfilled branch does.
            RequestResult(
                config = config,
                filled = true,
                fillNetwork = fillInfo.adNetwork,
                fillId = fillInfo.requestId,
                fillTime = lastFillTime,
                networkResponses = fillResponses,
                failReason = emptyMap()
            )
        } else {
            // Without a fill, the reported time is the summed latency of every network response,
            // with a missing latency counted as zero.
            val fillTime = millis(fillResponses.sumOf { it.latency?.toMillis() ?: 0L })
            val failReason = fillResponses.let {
                // Iterates NetworkOrder.networks rather than the waterfall, so the map follows
                // that global order and leaves out networks not in this waterfall or without a
                // failure message.
                NetworkOrder.networks.mapNotNull {
                    // findEntry gives null for a network that is not in this waterfall, which
                    // leaves that network out.
                    val entry = waterfall.findEntry(it)
                    val failureMessage = entry?.state?.failureMessage()
                    if (failureMessage != null) {
                        it to failureMessage
                    } else null
                }.toMap()
            }
            RequestResult(
                config = config,
                filled = false,
                fillNetwork = null,
                fillId = null,
                fillTime = fillTime,
                networkResponses = fillResponses,
                failReason = failReason
            )
        }
    }

    /**
     * Called once per id by RequestComponentFactory with the waterfall's network list; names are
     * not de-duplicated here, since the factory removes duplicates before calling.
     */
    fun register(id: String,
                 zoneId: String,
                 adType: AdType,
                 waterfallId: String,
                 names: ArrayList<AdNetwork.Name>,
                 connectionType: ConnectionType,
                 sdkConfigId: String) {
        // Each named network gets a fresh entry in the given order, which sets the order
        // startNextNetwork tries them in.
        val waterfall = names.map { AdNetworkRequestEntry(it) }.toCollection(ArrayList())
        // Registering an id that already exists replaces both its waterfall and its config.
        waterfalls[id] = NetworkWaterfall(waterfall)
        requests[id] = RequestConfig(id, zoneId, adType, waterfallId, connectionType, sdkConfigId)
    }
}
