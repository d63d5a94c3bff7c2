package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The outcome of one callback URL call, posted to the ad server. */
@JsonClass(generateAdapter = true)
data class UrlCallbackReport(
    @Json(name = "suggestionId") val adId: String,
    val tag: String,
    val success: Boolean,
    val message: String? = null,
)
