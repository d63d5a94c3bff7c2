/*
 * Fetches a request's waterfall in two steps joined by the request id. waterfallFor parks the
 * request and its callback in pending and schedules a WaterfallUpdateTask that carries the zone
 * and request ids. requestWaterfall, given the same id, takes the parked entry out, fetches the
 * waterfall from the network client, and then answers both the callback and the task's result.
 */
package ir.tapsell.mediation.ad.waterfall

import androidx.work.Data
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.request.AdRequest
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.internal.MediatorLifecycle
import ir.tapsell.mediation.network.NetworkClient
import ir.tapsell.mediation.network.Waterfall
import ir.tapsell.mediation.tasks.WaterfallUpdateTaskOptions
import java.util.concurrent.ConcurrentHashMap

/**
 * Gets each request its waterfall from the mediation API, through a WaterfallUpdateTask, which
 * runs once a connection is up.
 */
class WaterfallProvider(
    private val coreLifecycle: CoreLifecycle,
    private val networkClient: NetworkClient,
    private val scheduler: TaskScheduler,
    private val mediatorLifecycle: MediatorLifecycle,
    private val config: CoreConfig,
    private val storage: TapsellStorage,
) {
    /**
     * Keyed by request id. A second waterfallFor with the same id replaces the first callback,
     * which then never fires.
     */
    private val pending = ConcurrentHashMap<String, Pair<AdRequest, (Waterfall?) -> Unit>>()

    /**
     * The callback gets the waterfall, or null when it could not be had.
     */
    fun waterfallFor(request: AdRequest, callback: (Waterfall?) -> Unit) {
        pending[request.id] = request to callback
        // The task data carries only ids plus an empty JSON object for request_params; the request
        // itself stays in pending.
        scheduler.scheduleTask(
            WaterfallUpdateTaskOptions,
            Data.Builder().putString("zone_id", request.zoneId).putString("request_id", request.id)
                .putString("request_params", "{}").build(),
        )
    }

    fun requestWaterfall(zoneId: String, requestId: String, requestParams: Map<String, String>?, result: TaskResult) {
        // Uses remove, not get, so each parked request is answered at most once. An unknown or
        // already answered id fails the task without calling any callback.
        val (request, callback) = pending.remove(requestId) ?: run {
            Tlog.warn(LogTag.T_MEDIATOR, LogTag.T_REQUEST, "No request is waiting for this waterfall", "Id" to requestId)
            result.failure()
            return
        }
        networkClient.fetchWaterfall(zoneId, requestId, request.type, requestParams)
            .onSuccess {
                Tlog.debug(LogTag.T_MEDIATOR, LogTag.T_REQUEST, "Waterfall received", "Id" to requestId, "AdNetworks" to it.configs.map { c -> c.adNetwork })
                // The callback runs before the task is marked done.
                callback(it)
                result.success()
            }.onFailure {
                Tlog.warn(LogTag.T_MEDIATOR, LogTag.T_REQUEST, "Waterfall request failed", it)
                // Callers get null here and must treat it as no waterfall.
                callback(null)
                result.failure()
            }
    }
}
