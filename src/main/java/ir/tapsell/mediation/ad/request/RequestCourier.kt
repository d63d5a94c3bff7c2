package ir.tapsell.mediation.ad.request

import android.app.Activity
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.request.state.RequestResult
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.report.ReportProvider

/**
 * Takes the host's ad requests; each result is reported (when a waterfall was had) and handed back.
 */
class RequestCourier internal constructor(
    private val factory: RequestComponentFactory,
    private val config: CoreConfig,
) {
    fun requestAd(request: AdRequest, activity: Activity?, onResult: (RequestResult) -> Unit) {
        Tlog.debug(LogTag.T_MEDIATOR, LogTag.T_REQUEST, "Requesting ad", "Id" to request.id, "Type" to request.type, "Zone" to request.zoneId)
        factory.handleAdRequest(request, activity) { result ->
            if (result.config.waterfallId.isNotEmpty()) ReportProvider.get().reportFill(result)
            onResult(result)
        }
    }
}

object RequestCourierSingleton {
    var instance: RequestCourier? = null
}
