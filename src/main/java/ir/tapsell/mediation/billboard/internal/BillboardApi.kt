/*
 * Declares the Retrofit endpoints the billboard code calls on its ad server. NetworkCourier builds
 * an implementation of this interface for the configured base URL each time it reads its api
 * property. Each method returns a Call that has not run yet, so the caller decides whether to
 * execute it blocking or to enqueue it.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.callback.UrlCallbackReport
import ir.tapsell.mediation.billboard.ad.event.Event
import ir.tapsell.mediation.billboard.network.model.AdRequestModel
import ir.tapsell.mediation.billboard.network.model.AdResponseModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The billboard ad server's endpoints, relative to the billboard config's base URL.
 */
internal interface BillboardApi {
    @GET("config")
    fun fetchConfig(): Call<Map<String, Any>>

    @POST("ad")
    fun requestAd(@Body postData: AdRequestModel): Call<AdResponseModel>

    /**
     * The count goes into the path. A request for 3 ads posts to "ads/3" and expects a JSON array
     * of responses.
     */
    @POST("ads/{count}")
    fun requestAds(@Path("count") count: Int, @Body postData: AdRequestModel): Call<List<AdResponseModel>>

    @POST("events")
    fun postEvents(@Body events: List<@JvmSuppressWildcards Event>): Call<Unit>

    @POST("reports")
    fun postReports(@Body reports: List<@JvmSuppressWildcards UrlCallbackReport>): Call<Unit>

    /**
     * With no relative path, the full URL given at call time is fetched as it is. The raw body is
     * left for the caller to read or close.
     */
    @GET
    fun call(@Url url: String): Call<ResponseBody>
}
