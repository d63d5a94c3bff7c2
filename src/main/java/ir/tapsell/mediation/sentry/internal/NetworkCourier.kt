/*
 * Builds and posts Sentry envelopes through Retrofit. sendPost serializes each part with the
 * shared Moshi wrapper, joins the three JSON strings with newlines into one body of the envelope
 * media type, and hands it to SentryService. The target comes from the @Url parameter on each
 * call, not from a fixed path on the service.
 */
package ir.tapsell.mediation.sentry.internal

import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.sentry.model.Header1Model
import ir.tapsell.mediation.sentry.model.Header2Model
import ir.tapsell.mediation.sentry.model.SentryEventModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

internal typealias SentryApiClient = NetworkCourier

internal interface SentryService {
    @POST
    fun sendEnvelope(@Url url: String, @Body envelope: RequestBody): Call<Unit>
}

/**
 * Posts one envelope: the two headers and the event, one JSON document per line.
 * service is set by SentryInitializer before anything is sent.
 */
internal class NetworkCourier(val moshi: TapsellMoshi, val serviceGenerator: ServiceGenerator) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so sendPost
     * fails until the service exists.
     */
    lateinit var service: SentryService

    fun sendPost(url: String, header1: Header1Model, header2: Header2Model, event: SentryEventModel): Call<Unit> {
        val envelope = listOf(
            moshi.toJson(Header1Model::class.java, header1),
            moshi.toJson(Header2Model::class.java, header2),
            moshi.toJson(SentryEventModel::class.java, event)
        ).joinToString("\n")
        // Returns the Retrofit Call without running it; the caller decides whether to execute or
        // enqueue it.
        return service.sendEnvelope(url, envelope.toRequestBody("application/x-sentry-envelope".toMediaType()))
    }
}
