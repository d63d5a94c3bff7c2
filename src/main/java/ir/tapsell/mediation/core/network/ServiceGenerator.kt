/*
 * Builds Retrofit services for any base URL on one shared OkHttp client, using the SDK's Moshi for
 * bodies.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.moshi.TapsellMoshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds Retrofit services on the SDK's shared OkHttp client.
 */
class ServiceGenerator(private val client: OkHttpClient) {
    /**
     * A new Retrofit is built on every call, so the base URL may differ between calls while
     * connections stay pooled in the one client.
     */
    fun <T> createService(baseUrl: String, serviceClass: Class<T>, moshi: TapsellMoshi): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
            .build()
            .create(serviceClass)
}
