/*
 * Enumerations that describe how ad elements are drawn: how an image scales, how a video resizes,
 * how an animation repeats and which timing curve it follows.
 */
package ir.tapsell.mediation.billboard.internal

/** How an image fills its element. */
enum class ContentScale { FIT, CROP, FILL }

/** How a video fits its element. */
enum class ResizeMode { FIT, FIXED_WIDTH, FIXED_HEIGHT, FILL, ZOOM }

/** How an animation repeats. */
enum class RepeatMode { RESTART, REVERSE, INFINITE }

/** The animation's timing curve. */
enum class InterpolatorType {
    LINEAR, ACCELERATE, DECELERATE, ACCELERATE_DECELERATE, ANTICIPATE, OVERSHOOT, ANTICIPATE_OVERSHOOT, BOUNCE, CYCLE
}
