/*
 * Maps each animatable View property to its property name string; for example, SCALE_X maps to
 * "scaleX" and TRANSLATION_Y to "translationY".
 */
package ir.tapsell.mediation.billboard.internal

/** The View properties the ad's animations drive, by their animator names. */
internal enum class AnimatedProperty(val value: String) {
    ALPHA("alpha"), ROTATION("rotation"), SCALE_X("scaleX"), SCALE_Y("scaleY"), TRANSLATION_X("translationX"), TRANSLATION_Y("translationY")
}
