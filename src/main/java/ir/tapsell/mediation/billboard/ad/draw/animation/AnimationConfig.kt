/*
 * Holds the timing settings an animation refers to; every field has a default, so an empty JSON
 * object gives millis(1000), repeatCount 0, RESTART and LINEAR.
 */
package ir.tapsell.mediation.billboard.ad.draw.animation

import com.squareup.moshi.JsonClass

import ir.tapsell.mediation.billboard.internal.InterpolatorType
import ir.tapsell.mediation.billboard.internal.RepeatMode
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis

@JsonClass(generateAdapter = true)
data class AnimationConfig(
    val duration: Time = millis(1000L),
    val repeatCount: Int = 0,
    val repeatMode: RepeatMode = RepeatMode.RESTART,
    val interpolator: InterpolatorType = InterpolatorType.LINEAR,
)
