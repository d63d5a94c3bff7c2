/*
 * Represents a dimension as either an exact Int amount or a Float percentage, both with
 * Moshi-generated adapters.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonClass

sealed interface DimensionSize {
    @JsonClass(generateAdapter = true)
    data class Exact(val amount: Int) : DimensionSize

    @JsonClass(generateAdapter = true)
    data class Percentage(val amount: Float) : DimensionSize
}
