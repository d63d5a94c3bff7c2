/*
 * Sizes a video element separately for portrait and landscape. Each orientation defaults to
 * Percentage(1f) for width and height, no dimension ratio, a default Padding and ResizeMode.FIT,
 * so an empty object yields a full-size, fit-mode video.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.billboard.internal.ResizeMode

/** A video element's size in each orientation, with how the video fits it. */
@JsonClass(generateAdapter = true)
data class MediaSize(
    val portrait: MediaOrientationSize = MediaOrientationSize(),
    val landscape: MediaOrientationSize = MediaOrientationSize(),
) {
    @JsonClass(generateAdapter = true)
    data class MediaOrientationSize(
        val width: DimensionSize? = DimensionSize.Percentage(1f),
        val height: DimensionSize? = DimensionSize.Percentage(1f),
        val dimensionRatio: String? = null,
        val padding: Padding? = Padding(),
        val resizeMode: ResizeMode = ResizeMode.FIT,
    )
}
