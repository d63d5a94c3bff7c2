/*
 * Declares the Retrofit endpoints NetworkClient calls: one reads the app's ad network keys, one
 * posts a waterfall request for a zone, and one posts batched reports.
 */
package ir.tapsell.mediation.network

import ir.tapsell.mediation.network.model.RawAdNetworkConfig
import ir.tapsell.mediation.network.model.WaterfallRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The mediation API's mediator endpoints, relative to the config's apiBaseUrl.
 */
interface MediatorApi {
    /**
     * Answers the keys of every network configured for the given mediation application id.
     */
    @GET("ad-networks/{applicationId}")
    fun fetchAdNetworks(@Path("applicationId") applicationId: String): Call<List<RawAdNetworkConfig>>

    /**
     * Answers waterfallId, sdkConfigId and adNetworks, the entries in the order to try them.
     */
    @POST("waterfall/{zoneId}/{requestId}")
    fun fetchWaterfall(
        @Path("zoneId") zoneId: String,
        @Path("requestId") requestId: String,
        @Body request: WaterfallRequest,
        @QueryMap params: Map<String, String>,
    ): Call<Map<String, Any>>

    /**
     * JvmSuppressWildcards keeps the value type as plain Any?, so Retrofit sees Map<String,
     * Object> instead of a wildcard type. The raw ResponseBody must be closed by the caller.
     */
    @POST("reports")
    fun sendReports(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>
}
