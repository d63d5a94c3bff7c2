/*
 * Entry point for the host's ad requests. requestAd makes one id per requested ad, stores the same
 * callback under each id and starts the factory. The init block listens on the store's fillRelay
 * and routes each result to the callback for its id.
 */
package ir.tapsell.mediation.ad.request

import android.app.Activity
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.request.state.RequestResult
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.IdGenerator
import ir.tapsell.mediation.report.ReportProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * Takes the host's ad requests; each result is reported (when a waterfall was had) and handed back.
 */
class RequestCourier internal constructor(
    private val factory: RequestComponentFactory,
    private val config: CoreConfig,
) {
    private val callbacks = ConcurrentHashMap<String, (RequestResult) -> Unit>()

    init {
        // Subscribed once, at construction. Because remove takes the callback out, each one runs
        // at most once, and results for unknown ids are ignored. Results with an empty waterfall
        // id, from requests that had no waterfall, are handed back but not reported.
        factory.store.dataSource.fillRelay.subscribe(onError = {
            Tlog.error(LogTag.T_MEDIATOR, LogTag.T_REQUEST, "Handing a request's result back failed", it)
        }) { result ->
            callbacks.remove(result.config.id)?.let { onResult ->
                if (result.config.waterfallId.isNotEmpty()) ReportProvider.get().reportFill(result)
                onResult(result)
            }
        }
    }

    /**
     * count: the number of ads asked for at once; each gets an id and a result of its own.
     */
    fun requestAd(request: AdRequest, activity: Activity?, count: Int = 1, onResult: (RequestResult) -> Unit) {
        Tlog.debug(LogTag.T_MEDIATOR, LogTag.T_REQUEST, "Requesting ad", "Id" to request.id, "Type" to request.type, "Zone" to request.zoneId, "Count" to count)
        // The first id is the request's own; with count 3 the ids are request.id and two generated
        // ones. count must be at least 1, since 0 gives List a negative size, which throws.
        val ids = listOf(request.id) + List(count - 1) { IdGenerator.generateId() }
        // Callbacks are stored before the factory starts, so any result published afterwards finds
        // its callback.
        ids.forEach { callbacks[it] = onResult }
        factory.handleAdRequest(request, activity, ids)
    }
}

object RequestCourierSingleton {
    var instance: RequestCourier? = null
}
