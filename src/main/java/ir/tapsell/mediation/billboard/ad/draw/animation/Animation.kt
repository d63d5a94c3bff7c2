/*
 * Describes four kinds of animation as plain data that Moshi reads from JSON. Each holds float
 * value lists and an AnimationConfig for timing and repetition. Scale and Translation keep
 * separate X and Y lists, while Fade and Rotation keep a single list.
 */
package ir.tapsell.mediation.billboard.ad.draw.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sealed, so every implementation must sit in this module and package.
 */
sealed interface Animation {
    @JsonClass(generateAdapter = true)
    data class Fade(
        val values: List<Float>,
        val config: ir.tapsell.mediation.billboard.ad.draw.animation.AnimationConfig,
    ) : Animation

    @JsonClass(generateAdapter = true)
    data class Scale(
        @Json(name = "valuesOfX") val valuesOfX: List<Float>,
        @Json(name = "valuesOfY") val valuesOfY: List<Float>,
        val pivotX: Float = 0.5f,
        val pivotY: Float = 0.5f,
        val config: ir.tapsell.mediation.billboard.ad.draw.animation.AnimationConfig,
    ) : Animation

    @JsonClass(generateAdapter = true)
    data class Translation(
        @Json(name = "valuesOfX") val valuesOfX: List<Float>,
        @Json(name = "valuesOfY") val valuesOfY: List<Float>,
        val config: ir.tapsell.mediation.billboard.ad.draw.animation.AnimationConfig,
    ) : Animation

    @JsonClass(generateAdapter = true)
    data class Rotation(
        val values: List<Float>,
        val pivotX: Float = 0.5f,
        val pivotY: Float = 0.5f,
        val config: ir.tapsell.mediation.billboard.ad.draw.animation.AnimationConfig,
    ) : Animation
}
