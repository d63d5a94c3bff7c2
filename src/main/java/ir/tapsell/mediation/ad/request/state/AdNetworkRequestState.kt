/*
 * State model for one network entry in a request's waterfall, plus the plain records the request
 * flow passes around. Each state turns itself into an AdNetworkFillResponse for reports. Only
 * FailedRequestState gives a failure message, which buildResult collects into failReason. An entry
 * starts as PendingState, while RequestConfig and RequestResult carry a request's settings and its
 * outcome.
 */
package ir.tapsell.mediation.ad.request.state

import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse
import ir.tapsell.mediation.ad.request.AdNetworkFillStatus
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.utils.ConnectionType

/**
 * Where one network of a request's waterfall stands, and what it reports for that network.
 */
abstract class AdNetworkRequestState {
    /**
     * The network's name is passed in because the states do not store it.
     */
    abstract fun fillResponse(name: AdNetwork.Name): AdNetworkFillResponse

    /**
     * Null for every state except FailedRequestState; a non-null value puts the network into
     * buildResult's failReason.
     */
    open fun failureMessage(): String? = null
}

/** Not requested yet. */
object PendingState : AdNetworkRequestState() {
    /**
     * Reported as NOT_REQUESTED with no latency, for networks the request never reached.
     */
    override fun fillResponse(name: AdNetwork.Name) = AdNetworkFillResponse(name.name, AdNetworkFillStatus.NOT_REQUESTED)
}

/** Requested, no answer yet. */
class InProgressState(val startTime: Time) : AdNetworkRequestState() {
    /**
     * Reported as PENDING with no latency; startTime is not part of the report.
     */
    override fun fillResponse(name: AdNetwork.Name) = AdNetworkFillResponse(name.name, AdNetworkFillStatus.PENDING)
}

/** Filled the request. */
class FillingState(val elapsed: Time, val subNetworksResponse: List<AdNetworkFillResponse>) : AdNetworkRequestState() {
    override fun fillResponse(name: AdNetwork.Name) =
        AdNetworkFillResponse(name.name, AdNetworkFillStatus.FILLED, elapsed, null, subNetworksResponse)
}

/** Filled after another network had already filled the request. */
class ErrorState(val elapsed: Time, val subNetworksResponse: List<AdNetworkFillResponse>) : AdNetworkRequestState() {
    /**
     * Reported exactly as FillingState is, FILLED with its latency, so a report cannot tell the
     * two apart.
     */
    override fun fillResponse(name: AdNetwork.Name) =
        AdNetworkFillResponse(name.name, AdNetworkFillStatus.FILLED, elapsed, null, subNetworksResponse)
}

/** Its filled ad was used. */
object CompletedState : AdNetworkRequestState() {
    /**
     * Reports FILLED with no latency or sub-networks, since this state keeps neither.
     */
    override fun fillResponse(name: AdNetwork.Name) = AdNetworkFillResponse(name.name, AdNetworkFillStatus.FILLED)
}

/** Failed to fill, or was not available. */
class FailedRequestState(
    val errorMessage: String,
    val responseReceiveTime: Time?,
    val subNetworkRequests: List<AdNetworkFillResponse> = emptyList(),
) : AdNetworkRequestState() {
    /**
     * responseReceiveTime becomes the reported latency; it may be null, and buildResult then
     * counts it as zero.
     */
    override fun fillResponse(name: AdNetwork.Name) =
        AdNetworkFillResponse(name.name, AdNetworkFillStatus.FAILED, responseReceiveTime, errorMessage, subNetworkRequests)

    override fun failureMessage() = errorMessage
}

/**
 * Starts as PendingState; the state is replaced as the network is tried, while adNetwork stays
 * fixed.
 */
class AdNetworkRequestEntry(val adNetwork: AdNetwork.Name) {
    var state: AdNetworkRequestState = PendingState
}

/**
 * A request's settings for one id; a request that had no waterfall carries an empty waterfallId
 * and sdkConfigId.
 */
class RequestConfig(
    val id: String,
    val zoneId: String,
    val adType: AdType,
    val waterfallId: String,
    val connectionType: ConnectionType,
    val sdkConfigId: String,
)

/**
 * Outcome for one id: fillNetwork and fillId are set only when filled, and failReason only when
 * not, as buildResult builds them.
 */
class RequestResult(
    val config: RequestConfig,
    val filled: Boolean,
    val fillNetwork: AdNetwork.Name?,
    val fillId: String?,
    val fillTime: Time,
    val networkResponses: List<AdNetworkFillResponse>,
    val failReason: Map<AdNetwork.Name, String>,
)

/** A network's answer for a request its waterfall had already settled: whether it filled, and what it reported. */
class FillResultState(
    val requestId: String,
    val zoneId: String,
    val adNetwork: AdNetwork.Name,
    val subNetwork: String?,
    val filled: Boolean,
    val subNetworksResponse: List<AdNetworkFillResponse>,
    val connectionType: ConnectionType,
)

/** The network one handler waits on for a request's answer. */
class AdNetworkRequestInfo(val adNetwork: AdNetwork.Name)

class InvalidRequestStateError(message: String) : TapsellException(message)
