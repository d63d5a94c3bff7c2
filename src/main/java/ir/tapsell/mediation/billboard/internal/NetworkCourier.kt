/*
 * Wraps the billboard Retrofit calls in Result values. Each helper executes its Call on the
 * current thread. A non-2xx status, a missing body or an IOException from execute ends as a failed
 * Result instead of a throw. The service is rebuilt from the config's base URL on every access.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.utils.common.NetworkFailureResponseException
import retrofit2.Call

/**
 * Billboard's calls to its ad server; the blocking ones run on the caller's thread.
 */
internal class NetworkCourier(
    val deviceInfoProvider: DeviceInfoModelProvider,
    private val billboardConfig: BillboardConfig,
    private val moshi: TapsellMoshi,
    private val serviceGenerator: ServiceGenerator,
) {
    // Read on each use, so a config update moves later calls to the new server
    val api: BillboardApi
        get() = serviceGenerator.createService(billboardConfig.baseUrl, BillboardApi::class.java, moshi)

    fun fetchBillboardConfig(): Result<Map<String, Any>> = runCatching { api.fetchConfig().bodyOrThrow() }

    /**
     * Only the status matters for a callback, so the body is closed at once, which releases its
     * connection.
     */
    fun sendCallback(url: String): Result<Unit> = runCatching { api.call(url).bodyOrThrow().close() }

    /**
     * Example: a 404 gives an exception with code 404 and the server's message. A 204 has no body,
     * so it gives an exception with code 204 and "empty body", even for a Unit call.
     */
    private fun <T> Call<T>.bodyOrThrow(): T {
        val response = execute()
        if (!response.isSuccessful) throw NetworkFailureResponseException(response.code(), response.message())
        return response.body() ?: throw NetworkFailureResponseException(response.code(), "empty body")
    }
}
