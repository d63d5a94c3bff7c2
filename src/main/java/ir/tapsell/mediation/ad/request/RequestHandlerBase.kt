/*
 * Base for handlers that follow a list of request ids through ad network callbacks and schedule a
 * timeout task for themselves when constructed. Failures go to the subclass's handleFailure.
 * Successes are processed here against the store of the concrete AdNetworkRequestErrorHandler: the
 * waterfall entry for this handler's ad network moves to a new state, and fill info or results go
 * out on the store's relays. Both callbacks ignore ids in completedIds and otherwise drop the id
 * from pendingIds when processing ends without throwing.
 */
package ir.tapsell.mediation.ad.request

import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.ad.request.state.CompletedState
import ir.tapsell.mediation.ad.request.state.ErrorState
import ir.tapsell.mediation.ad.request.state.FailedRequestState
import ir.tapsell.mediation.ad.request.state.FillResultState
import ir.tapsell.mediation.ad.request.state.FillingState
import ir.tapsell.mediation.ad.request.state.InProgressState
import ir.tapsell.mediation.ad.request.state.InvalidRequestStateError
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.now

internal abstract class RequestHandlerBase(
    ids: List<String>,
    timeout: Time
) : AdNetworkRequestListener {
    /**
     * A copy of ids, so removals here leave the caller's list untouched.
     */
    val pendingIds = ids.toMutableList()
    val completedIds = arrayListOf<String>()

    init {
        // Runs in the base constructor, so the task receives this handler before any subclass
        // initializers have run.
        cpuExecutor(timeout, RequestTimeoutTask(this))
    }

    final override fun onFailure(
        id: String,
        errorMessage: String,
        subNetworksResponse: List<AdNetworkFillResponse>
    ) {
        // An id found in completedIds makes the callback do nothing, and pendingIds stays
        // unchanged.
        if (id in completedIds) return
        // handleFailure runs while the id is still pending; if it throws, the id is not removed.
        handleFailure(id, errorMessage, subNetworksResponse)
        pendingIds.remove(id)
    }

    final override fun onSuccess(
        id: String,
        subNetworksResponse: List<AdNetworkFillResponse>
    ) {
        if (id in completedIds) return
        // Success handling relies on the state held by the concrete handler
        val handler = this as AdNetworkRequestErrorHandler
        val componentFactory = handler.componentFactory
        val store = componentFactory.store
        val adNetwork = handler.requestInfo.adNetwork
        val adOptions = handler.config.options

        val currentState = store.dataSource
        val requestWaterfall = currentState.waterfalls[id]
        val requestEntry = requestWaterfall?.findEntry(adNetwork)
        // With no waterfall for the id or no entry for this ad network, all state handling is
        // skipped, but the id is still removed from pendingIds below.
        if (requestWaterfall != null && requestEntry != null) {
            when (val adNetworkRequestState = requestEntry.state) {
                is CompletedState, is ErrorState ->
                    Tlog.error(
                        LogTag.T_MEDIATOR, LogTag.T_REQUEST,
                        "Request success was triggered for an adNetwork with an invalid status",
                        "Id" to id, "AdNetwork" to adNetwork, "State" to adNetworkRequestState::class.simpleName,
                    )
                is FailedRequestState ->
                    Tlog.warn(
                        LogTag.T_MEDIATOR, LogTag.T_REQUEST,
                        "Request success was triggered for an adNetwork with 'FAILED' status",
                        "Id" to id, "AdNetwork" to adNetwork
                    )
                is FillingState -> {
                    // An id with no request config throws, and then the id stays in pendingIds.
                    val requestInfo = currentState.requests[id]
                        ?: throw InvalidRequestStateError("No request info was found for the provided id")
                    // The fill name is the first subnetwork whose status is FILLED: responses [A
                    // not filled, B filled] give B, and none FILLED gives null.
                    currentState.failRelay.accept(
                        FillResultState(
                            id,
                            requestInfo.zoneId,
                            adNetwork,
                            subNetworksResponse.firstOrNull { it.status == AdNetworkFillStatus.FILLED }?.name,
                            true,
                            subNetworksResponse,
                            requestInfo.connectionType
                        )
                    )
                }
                is InProgressState -> {
                    val requestInfo = currentState.requests[id]
                        ?: throw InvalidRequestStateError("No request info was found for the provided id")
                    val elapsedTime: Time
                    // On an already finished waterfall this success does not become the fill; the
                    // entry is recorded as ErrorState with its elapsed time.
                    if (requestWaterfall.finished) {
                        val requestState = requestEntry.state
                        if (requestState is InProgressState) {
                            elapsedTime = now() - requestState.startTime
                            requestEntry.state = ErrorState(elapsedTime, subNetworksResponse)
                        }
                    } else {
                        val requestState = requestEntry.state
                        if (requestState !is InProgressState)
                            throw InvalidRequestStateError(
                                "Invalid ${requestEntry.state} state was found in request waterfall. Expected: PENDING"
                            )
                        // Example: entry started at 100 ms, waterfall at 40 ms, now() at 250 ms
                        // gives elapsedTime 150 ms and lastFillTime 210 ms.
                        elapsedTime = now() - requestState.startTime
                        requestEntry.state = FillingState(elapsedTime, subNetworksResponse)
                        // This entry becomes the waterfall's fill. Entry time is measured from the
                        // entry's start, and currentState.lastFillTime from the waterfall's start.
                        requestWaterfall.finished = true
                        currentState.lastFillTime = now() - requestWaterfall.startTime
                        val fillInfo = AdFillInfo(
                            id,
                            requestInfo.zoneId,
                            requestInfo.waterfallId,
                            requestInfo.adType,
                            adNetwork,
                            subNetworksResponse.firstOrNull { it.status == AdNetworkFillStatus.FILLED }?.name,
                            elapsedTime,
                            requestInfo.connectionType,
                            adOptions,
                        )
                        currentState.requestRelay.accept(fillInfo)
                        currentState.fillInfos[id] = fillInfo
                    }

                    // Checked after both branches, so the result for the id is built and emitted
                    // on fillRelay once isComplete holds after this entry's state change.
                    if (requestWaterfall.isComplete()) {
                        val result = currentState.buildResult(id, requestInfo, requestWaterfall)
                        currentState.fillRelay.accept(result)
                    }
                }
            }
        }
        // Reached after every branch that does not throw, including the logged invalid-state
        // branches.
        pendingIds.remove(id)
    }

    /**
     * Subclass hook for a failed id, called from onFailure only for ids not in completedIds.
     */
    abstract fun handleFailure(
        requestId: String,
        errorMessage: String,
        subNetworksResponse: List<AdNetworkFillResponse>
    )
}
