/*
 * Makes blocking calls to the mediation API and wraps each outcome in a Result. Every call builds
 * its service fresh through ServiceGenerator, executes it and passes the response through
 * bodyOrThrow. A caller therefore sees success only when the call came back 2xx with a body.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.apiBaseUrl
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.network.model.UserIdRequest
import ir.tapsell.mediation.core.utils.common.NetworkFailureResponseException
import retrofit2.Call

/**
 * Makes the core's calls to the mediation API, synchronously, on the caller's thread.
 */
class NetworkCourier(
    private val deviceInfoModelProvider: DeviceInfoModelProvider,
    private val coreConfig: CoreConfig,
    private val moshi: TapsellMoshi,
    private val serviceGenerator: ServiceGenerator,
) {
    // The base URL is read on each call, so a config update moves later calls to the new server
    private val api: MediationApi
        get() = serviceGenerator.createService(coreConfig.apiBaseUrl, MediationApi::class.java, moshi)

    /**
     * runCatching turns any thrown exception, I/O failures included, into a failed Result, so
     * nothing is thrown to the caller.
     */
    fun fetchConfig(): Result<Map<String, Any>> =
        runCatching { api.fetchConfig(TapsellInternals.mediationApplicationId).bodyOrThrow() }

    fun fetchUserId(): Result<String> =
        runCatching { api.fetchUserId(UserIdRequest(deviceInfoModelProvider.getDeviceInfo())).bodyOrThrow().userId }

    private fun <T> Call<T>.bodyOrThrow(): T {
        val response = execute()
        // A 404, for example, becomes an exception carrying 404 and the status message.
        if (!response.isSuccessful) throw NetworkFailureResponseException(response.code(), response.message())
        // A 2xx with no body, such as a 204, also fails, with "empty body" as its message.
        return response.body() ?: throw NetworkFailureResponseException(response.code(), "empty body")
    }
}
