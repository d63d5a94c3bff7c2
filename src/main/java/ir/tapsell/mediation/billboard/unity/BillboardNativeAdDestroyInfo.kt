/*
 * Holds two required string ids, mediationAdId and adId, read and written as JSON by Moshi.
 */
package ir.tapsell.mediation.billboard.unity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class BillboardNativeAdDestroyInfo(
    val mediationAdId: String,
    val adId: String
)
