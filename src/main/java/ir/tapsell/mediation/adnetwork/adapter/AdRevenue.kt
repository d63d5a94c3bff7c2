/*
 * Carries one ad's revenue. Amount and currency are required; precision falls back to UNKNOWN when
 * not given.
 */
package ir.tapsell.mediation.adnetwork.adapter

import com.squareup.moshi.JsonClass

/**
 * Revenue an ad network reports for a shown ad.
 */
@JsonClass(generateAdapter = true)
class AdRevenue(
    val amount: Double,
    val precisionType: RevenuePrecisionType = RevenuePrecisionType.UNKNOWN,
    val currencyCode: String
)

enum class RevenuePrecisionType {
    UNKNOWN, ESTIMATED, PUBLISHER_DEFINED, PRECISE
}
