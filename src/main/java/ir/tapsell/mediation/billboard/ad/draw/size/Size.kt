/*
 * Sizes an element separately for portrait and landscape. Each orientation defaults to
 * Percentage(1f) for width and height, no dimension ratio and a default Padding. Unlike MediaSize,
 * it carries no resize mode.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonClass

/** An element's size in each orientation; a missing dimension fills the page. */
@JsonClass(generateAdapter = true)
data class Size(
    val portrait: OrientationSize = OrientationSize(),
    val landscape: OrientationSize = OrientationSize(),
) {
    @JsonClass(generateAdapter = true)
    data class OrientationSize(
        val width: DimensionSize? = DimensionSize.Percentage(1f),
        val height: DimensionSize? = DimensionSize.Percentage(1f),
        val dimensionRatio: String? = null,
        val padding: Padding? = Padding(),
    )
}
