/*
 * Retrofit calls the core makes: fetching the app's config as an untyped map, and posting device
 * details to get a user id.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.network.model.UserIdRequest
import ir.tapsell.mediation.core.network.model.UserIdResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The mediation API's core endpoints, relative to the config's apiBaseUrl.
 */
interface MediationApi {
    /**
     * No leading slash, so the path resolves under the base URL's path; Retrofit requires that
     * base URL to end in a slash.
     */
    @GET("config/{applicationId}")
    fun fetchConfig(@Path("applicationId") applicationId: String): Call<Map<String, Any>>

    @POST("user-id")
    fun fetchUserId(@Body request: UserIdRequest): Call<UserIdResponse>
}
