/*
 * Reacts to an ad network reporting a failed request for a request id. It updates or reports that
 * network's entry in the stored waterfall according to the entry's current state, then may pass
 * the original ad request back on. Entries already completed, errored or failed are only logged. A
 * filling entry produces a result sent on the fail relay. An in-progress entry is turned into a
 * failed state, and once the waterfall has no pending networks the waterfall's result goes on the
 * fill relay. Afterwards, the ad request is handed back to the component factory only if the
 * network recorded for it is this handler's network.
 */
package ir.tapsell.mediation.ad.request

import android.app.Activity
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.request.state.CompletedState
import ir.tapsell.mediation.ad.request.state.ErrorState
import ir.tapsell.mediation.ad.request.state.FailedRequestState
import ir.tapsell.mediation.ad.request.state.FillResultState
import ir.tapsell.mediation.ad.request.state.FillingState
import ir.tapsell.mediation.ad.request.state.InProgressState
import ir.tapsell.mediation.ad.request.state.InvalidRequestStateError
import ir.tapsell.mediation.ad.request.state.AdNetworkRequestInfo
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.now

/**
 * Bound to one network's request: requestInfo supplies the network whose entry is looked up, while
 * adRequest and activity are only used for the final hand-off to the component factory; ids and
 * time go to the base class.
 */
internal class AdNetworkRequestErrorHandler(
    @JvmField val componentFactory: RequestComponentFactory,
    @JvmField val requestInfo: AdNetworkRequestInfo,
    @JvmField val config: AdNetworkAdConfig,
    @JvmField val adRequest: AdRequest,
    @JvmField val activity: Activity?,
    ids: List<String>,
    time: Time
) : RequestHandlerBase(ids, time) {

    /**
     * The id selects both the waterfall and the request config; the error message is stored only
     * when the entry is in progress, and the sub-network responses are kept in whichever state or
     * result gets built.
     */
    override fun handleFailure(
        id: String,
        errorMessage: String,
        subNetworksResponse: List<AdNetworkFillResponse>,
    ) {
        // Names such as adNetworks, requests and the two relays resolve against the store, or
        // against dataSource inside its run block.
        with(componentFactory.store) {
            val network = requestInfo.adNetwork
            dataSource.run {
                // With no waterfall under the id or no entry for the network, no state branch
                // runs, yet the hand-off at the end still does.
                waterfalls[id]?.let { waterfall ->
                    waterfall.findEntry(network)?.let { entry ->
                        when (entry.state) {
                            is CompletedState,
                            is ErrorState,
                            -> {
                                // Logged as an error since these states are treated as invalid for
                                // receiving a failure report.
                                Tlog.error(
                                    LogTag.T_MEDIATOR,
                                    LogTag.T_REQUEST,
                                    "Request error was triggered for an adNetwork with an invalid status",
                                    "Id" to id,
                                    "AdNetwork" to network,
                                    "State" to entry.state::class.simpleName
                                )
                            }
                            is FailedRequestState -> {
                                Tlog.warn(
                                    LogTag.T_MEDIATOR,
                                    LogTag.T_REQUEST,
                                    "Request error was triggered for an adNetwork with 'FAILED' status",
                                    "Id" to id, "AdNetwork" to network
                                )
                            }
                            is FillingState -> {
                                // Throws when a waterfall exists under the id but no request config is
                                // registered for it.
                                val requestConfig = requests[id]
                                    ?: throw InvalidRequestStateError("No request info was found for the provided id")
                                // Result built for a network that failed while it was filling.
                                val fillRequestErrorResult = FillResultState(
                                    id,
                                    requestConfig.zoneId,
                                    network,
                                    subNetworksResponse.firstOrNull {
                                        it.status == AdNetworkFillStatus.FILLED
                                    }?.name,
                                    false,
                                    subNetworksResponse,
                                    requestConfig.connectionType
                                )
                                // Emitted on the fail relay; the entry's state itself is left
                                // unchanged in this branch.
                                failRelay.accept(fillRequestErrorResult)
                            }
                            is InProgressState -> {
                                if (entry.state is InProgressState) {
                                    // Elapsed time since the request started, e.g. started at 1000
                                    // and now 1600 gives 600.
                                    val timePassed = now() - (entry.state as InProgressState).startTime
                                    // The failed state keeps the message, the elapsed time and the
                                    // sub-network responses for later use when the waterfall's
                                    // result is built.
                                    entry.state = FailedRequestState(
                                        errorMessage = errorMessage,
                                        responseReceiveTime = timePassed,
                                        subNetworkRequests = subNetworksResponse
                                    )
                                }

                                // Once no network is left pending, the request's result is emitted on
                                // the fill relay.
                                if (!waterfall.hasPendingNetworks()) {
                                    val requestConfig = requests[id]
                                        ?: throw InvalidRequestStateError("No request info was found for the provided id")
                                    // Throws InvalidRequestStateError, as in the filling branch,
                                    // when the request config is missing; the result is built from
                                    // the whole waterfall, not only this entry.
                                    fillRelay.accept(buildResult(id, requestConfig, waterfall))
                                }
                            }
                        }
                    }
                }
            }
            // Fall back to the state store when no network is recorded for this request
            val adRequestId = adRequest.id
            // A network already recorded in adNetworks for the ad request id wins; the responses
            // map is consulted only when adNetworks has none.
            val responsibleNetwork =
                adNetworks[adRequestId] ?: dataSource.responses[adRequestId]
            // Only the network responsible for the ad request re-triggers its handling, so
            // failures from other networks do not.
            if (responsibleNetwork == requestInfo.adNetwork)
                componentFactory.handleAdRequest(adRequest, activity)
        }
    }
}
