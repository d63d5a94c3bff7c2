package ir.tapsell.mediation.ad.request

import android.app.Activity
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.ad.request.state.FailedRequestState
import ir.tapsell.mediation.ad.request.state.FillingState
import ir.tapsell.mediation.ad.request.state.InProgressState
import ir.tapsell.mediation.ad.request.state.RequestConfig
import ir.tapsell.mediation.ad.request.state.RequestResult
import ir.tapsell.mediation.ad.request.state.RequestStateStore
import ir.tapsell.mediation.ad.waterfall.WaterfallProvider
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManager
import ir.tapsell.mediation.adnetwork.adapter.AdapterSuccess
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.uiExecutor
import ir.tapsell.mediation.core.utils.common.millis
import ir.tapsell.mediation.core.utils.common.now
import ir.tapsell.mediation.gdpr.UserConsentCourier
import ir.tapsell.mediation.utils.ContextStore

/**
 * Runs a request through its waterfall: each network in turn, until one fills or none is left,
 * each given its timeout. The result goes to onResult once.
 */
internal class RequestComponentFactory(
    private val waterfallProvider: WaterfallProvider,
    private val stateStore: RequestStateStore,
    private val adNetworkManager: AdNetworkManager,
    private val contextStore: ContextStore,
    private val consentCourier: UserConsentCourier,
    private val config: CoreConfig,
) {
    fun handleAdRequest(request: AdRequest, activity: Activity?, onResult: (RequestResult) -> Unit = {}) {
        val connectionType = contextStore.networkType()
        waterfallProvider.waterfallFor(request) { waterfall ->
            if (waterfall == null) {
                val config = RequestConfig(request.id, request.zoneId, request.type, "", connectionType, "")
                onResult(RequestResult(config, false, null, null, millis(0L), emptyList(), emptyMap()))
                return@waterfallFor
            }
            val configs = waterfall.configs.distinctBy { it.adNetwork }
            stateStore.dataSource.register(
                request.id, request.zoneId, request.type, waterfall.waterfallId,
                ArrayList(configs.map { it.adNetwork }), connectionType, waterfall.sdkConfigId,
            )
            startNextNetwork(request, activity, configs.associateBy { it.adNetwork }, onResult)
        }
    }

    private fun startNextNetwork(
        request: AdRequest,
        activity: Activity?,
        configs: Map<ir.tapsell.mediation.adnetwork.AdNetwork.Name, AdNetworkAdConfig>,
        onResult: (RequestResult) -> Unit,
    ) {
        val data = stateStore.dataSource
        val waterfall = data.waterfalls[request.id] ?: return
        val requestConfig = data.requests[request.id] ?: return
        val name = synchronized(waterfall) { waterfall.startNextNetwork() }
        if (name == null) {
            onResult(data.buildResult(request.id, requestConfig, waterfall))
            return
        }
        val adConfig = configs.getValue(name)
        val entry = waterfall.findEntry(name)!!
        val startTime = (entry.state as InProgressState).startTime

        // Settles the network's entry once; a later answer (e.g. after its timeout) is dropped.
        fun settle(failure: String?, subNetworks: List<AdNetworkFillResponse>) {
            synchronized(waterfall) {
                if (entry.state !is InProgressState) return
                val elapsed = now() - startTime
                if (failure != null) {
                    entry.state = FailedRequestState(failure, elapsed, subNetworks)
                } else {
                    entry.state = FillingState(elapsed, subNetworks)
                    waterfall.finished = true
                    data.lastFillTime = now() - waterfall.startTime
                    data.fillInfos[request.id] = AdFillInfo(
                        request.id, request.zoneId, requestConfig.waterfallId, request.type, name,
                        subNetworks.firstOrNull { it.status == AdNetworkFillStatus.FILLED }?.name,
                        elapsed, requestConfig.connectionType, adConfig.options,
                    )
                }
            }
            Tlog.debug(LogTag.T_MEDIATOR, LogTag.T_REQUEST, "Ad network answered", "Id" to request.id, "AdNetwork" to name, "Failure" to failure)
            if (failure != null) {
                startNextNetwork(request, activity, configs, onResult)
            } else {
                onResult(data.buildResult(request.id, requestConfig, waterfall))
            }
        }

        val lookup = adNetworkManager.lookup(name, request.type)
        if (lookup !is AdapterSuccess) {
            settle("No adapter of type ${request.type} is available (${lookup::class.simpleName})", emptyList())
            return
        }
        // Adapters may answer on any thread: the answer is handled on the CPU thread, as the rest of the request
        val listener = object : AdNetworkRequestListener {
            override fun onSuccess(id: String, subNetworksResponse: List<AdNetworkFillResponse>) =
                cpuExecutor { settle(null, subNetworksResponse) }

            override fun onFailure(id: String, errorMessage: String, subNetworksResponse: List<AdNetworkFillResponse>) =
                cpuExecutor { settle(errorMessage, subNetworksResponse) }
        }
        cpuExecutor(adConfig.timeout) { settle("Request timed out", emptyList()) }
        uiExecutor {
            try {
                lookup.adapter.requestNewAd(adapterRequest(request, adConfig), activity, listener)
            } catch (e: Exception) {
                cpuExecutor { settle(e.message ?: e.toString(), emptyList()) }
            }
        }
    }

    private fun adapterRequest(request: AdRequest, adConfig: AdNetworkAdConfig): AdapterRequest {
        val ids = listOf(request.id)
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
