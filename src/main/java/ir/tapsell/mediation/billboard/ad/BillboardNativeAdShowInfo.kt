/*
 * Pairs a mediation ad id with its native content; both are required.
 */
package ir.tapsell.mediation.billboard.ad

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class BillboardNativeAdShowInfo(
    val mediationAdId: String,
    val content: BillboardNativeAdContent,
)
