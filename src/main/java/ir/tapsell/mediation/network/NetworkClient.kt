/*
 * Talks to the mediation API for the mediator. fetchAdNetworks and fetchWaterfall run blocking
 * Retrofit calls through bodyOrThrow and wrap every error in a Result. sendReports posts
 * asynchronously and answers through two callbacks. Each access to api creates a fresh MediatorApi
 * from config.apiBaseUrl. Waterfall entries and network keys arrive with the network as a string
 * and are resolved against AdNetwork.Name; unknown networks are dropped rather than failing the
 * call.
 */
package ir.tapsell.mediation.network

import com.squareup.moshi.Types
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.config.AdNetworkConfig
import ir.tapsell.mediation.core.apiBaseUrl
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.common.NetworkFailureResponseException
import ir.tapsell.mediation.network.model.ExtraParams
import ir.tapsell.mediation.network.model.RawAdNetworkAdConfig
import ir.tapsell.mediation.network.model.WaterfallRequest
import ir.tapsell.mediation.network.model.toAdNetworkAdConfig
import ir.tapsell.mediation.report.Report
import ir.tapsell.mediation.utils.ContextCache
import ir.tapsell.mediation.utils.ContextStore
import ir.tapsell.mediation.utils.TelephonyManagerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A waterfall as the mediation API answers it.
 */
class Waterfall(val waterfallId: String, val sdkConfigId: String, val configs: List<AdNetworkAdConfig>)

/**
 * Makes the mediator's calls to the mediation API.
 */
class NetworkClient(
    private val contextStore: ContextStore,
    private val contextCache: ContextCache,
    val applicationInfoHelper: ApplicationInfoHelper,
    private val config: CoreConfig,
    private val tapsellMoshi: TapsellMoshi,
    private val serviceGenerator: ServiceGenerator,
) {
    // The base URL is read on each call, so a config update moves later calls to the new server
    private val api: MediatorApi
        get() = serviceGenerator.createService(config.apiBaseUrl, MediatorApi::class.java, tapsellMoshi)

    /**
     * bodyOrThrow blocks, so the call moves to the IO dispatcher. runCatching turns an
     * unsuccessful response, an empty body, a transport error or a decoding error into
     * Result.failure.
     */
    suspend fun fetchAdNetworks(): Result<List<AdNetworkConfig>> = withContext(Dispatchers.IO) {
        runCatching {
            api.fetchAdNetworks(TapsellInternals.mediationApplicationId).bodyOrThrow().mapNotNull { it.toAdNetworkConfig() }
        }
    }

    /**
     * Synchronous, on the caller's thread. Entries of networks this SDK does not know are left out.
     */
    fun fetchWaterfall(zoneId: String, requestId: String, type: AdType, requestParams: Map<String, String>?): Result<Waterfall> =
        runCatching {
            // Built per call, so its default PrivacySettings reflect consent at this moment.
            // carrier is null when TelephonyManagerProvider gives no manager. packageParams come
            // from InstalledAppsQuery, while the caller's requestParams travel as developerParams.
            val request = WaterfallRequest(
                connectionType = contextStore.networkType().name,
                carrier = TelephonyManagerProvider(contextCache)()?.networkOperatorName,
                extraParams = ExtraParams(InstalledAppsQuery(this, config)(), requestParams),
            )
            // The ad type goes as the "type" query parameter; a non-2xx answer or an empty body
            // throws here and ends up as Result.failure.
            val body = api.fetchWaterfall(zoneId, requestId, request, mapOf("type" to type.name)).bodyOrThrow()
            // Picks the raw entry class matching the requested type; for example, REWARDED decodes
            // each entry as RawAdNetworkAdConfig.Rewarded. The when must cover every AdType, so a
            // new type needs its own raw class here.
            val rawClass = when (type) {
                AdType.INTERSTITIAL -> RawAdNetworkAdConfig.Interstitial::class.java
                AdType.APP_OPEN -> RawAdNetworkAdConfig.AppOpen::class.java
                AdType.REWARDED -> RawAdNetworkAdConfig.Rewarded::class.java
                AdType.BANNER -> RawAdNetworkAdConfig.Banner::class.java
                AdType.NATIVE -> RawAdNetworkAdConfig.Native::class.java
                AdType.PRE_ROLL -> RawAdNetworkAdConfig.PreRoll::class.java
            }
            val adapter = tapsellMoshi.adapter(rawClass)
            // A missing or non-string waterfallId fails the whole call with code 200 even though
            // HTTP succeeded. A missing sdkConfigId becomes "", and a missing or non-list
            // adNetworks gives a waterfall with no entries. An entry Moshi cannot decode throws
            // and fails the call, while an entry of an unknown network is only skipped.
            Waterfall(
                body["waterfallId"] as? String ?: throw NetworkFailureResponseException(200, "no waterfallId"),
                body["sdkConfigId"] as? String ?: "",
                (body["adNetworks"] as? List<*>).orEmpty().mapNotNull { adapter.fromJsonValue(it)?.toAdNetworkAdConfig() },
            )
        }

    fun sendReports(
        chunk: List<Report>,
        deviceTime: Long,
        bootTime: Long,
        timezone: String,
        isAutoTime: Boolean?,
        isAutoTimeZone: Boolean?,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit,
    ) {
        // Each report list is converted to a JSON value first, so the "reports" key holds a plain
        // list inside the body map next to the time fields.
        val reportAdapter = tapsellMoshi.adapter<List<Report>>(Types.newParameterizedType(List::class.java, Report::class.java))
        val body = mapOf(
            "reports" to reportAdapter.toJsonValue(chunk),
            "deviceTime" to deviceTime,
            "bootTime" to bootTime,
            "timezone" to timezone,
            "isAutoTime" to isAutoTime,
            "isAutoTimeZone" to isAutoTimeZone,
        )
        // Asynchronous: exactly one of the two callbacks below runs per call, with the HTTP
        // outcome in onResponse and transport errors in onFailure.
        api.sendReports(body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Closing the body releases the connection; only the status is needed, not the
                // content.
                response.body()?.close()
                // A non-2xx status counts as failure, and its code and message are passed on as a
                // NetworkFailureResponseException.
                if (response.isSuccessful) onSuccess()
                else onFailure(NetworkFailureResponseException(response.code(), response.message()))
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onFailure(t)
        })
    }

    /**
     * Executes synchronously on the current thread. For example, a 500 throws with code 500, and a
     * 2xx with no body, as a 204 gives, throws with "empty body".
     */
    private fun <T> Call<T>.bodyOrThrow(): T {
        val response = execute()
        if (!response.isSuccessful) throw NetworkFailureResponseException(response.code(), response.message())
        return response.body() ?: throw NetworkFailureResponseException(response.code(), "empty body")
    }
}
