/*
 * Turns a list of Animation descriptions into ObjectAnimators on this View and plays them all at
 * once in one AnimatorSet. Rotation and Scale entries first move the view's pivot. Each non-empty
 * value list then becomes one animator on its property, and applyConfig sets its timing, repeat
 * and easing. Entries with empty value lists add nothing, and when no animator results a warning
 * is logged and nothing starts.
 */
package ir.tapsell.mediation.billboard.ad.draw.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import ir.tapsell.mediation.billboard.internal.AnimatedProperty
import ir.tapsell.mediation.billboard.internal.InterpolatorType
import ir.tapsell.mediation.billboard.internal.LogTags
import ir.tapsell.mediation.billboard.internal.RepeatMode
import ir.tapsell.mediation.core.internal.log.Tlog

/**
 * Width and height are read at call time, so a view that is not yet laid out (size 0) gets pivot
 * 0, 0 whatever fractions are given.
 */
fun View.animate(animations: List<Animation>) {
    val animators = mutableListOf<Animator>()

    animations.forEach { animation ->
        when (animation) {
            is Animation.Rotation -> {
                // Pivot fractions are scaled by the current size, e.g. pivotX 0.5 on a 200 px wide
                // view gives 100 px. The view has only one pivot, so with several Rotation or
                // Scale entries the last one processed sets the pivot for all of them.
                pivotX = width * animation.pivotX
                pivotY = height * animation.pivotY
                if (animation.values.isNotEmpty()) {
                    // The values are keyframes spread into varargs. A single value animates from
                    // the property's current value to that value.
                    ObjectAnimator.ofFloat(this, AnimatedProperty.ROTATION.value, *animation.values.toFloatArray()).apply {
                        applyConfig(animation.config)
                        animators.add(this)
                    }
                }
            }

            is Animation.Scale -> {
                pivotX = width * animation.pivotX
                pivotY = height * animation.pivotY
                // X and Y get separate animators that share one config, and either list may be
                // empty on its own.
                if (animation.valuesOfX.isNotEmpty()) {
                    ObjectAnimator.ofFloat(this, AnimatedProperty.SCALE_X.value, *animation.valuesOfX.toFloatArray()).apply {
                        applyConfig(animation.config)
                        animators.add(this)
                    }
                }
                if (animation.valuesOfY.isNotEmpty()) {
                    ObjectAnimator.ofFloat(this, AnimatedProperty.SCALE_Y.value, *animation.valuesOfY.toFloatArray()).apply {
                        applyConfig(animation.config)
                        animators.add(this)
                    }
                }
            }

            is Animation.Translation -> {
                // Translation leaves the pivot alone, since the pivot plays no part in moving the
                // view.
                if (animation.valuesOfX.isNotEmpty()) {
                    ObjectAnimator.ofFloat(this, AnimatedProperty.TRANSLATION_X.value, *animation.valuesOfX.toFloatArray()).apply {
                        applyConfig(animation.config)
                        animators.add(this)
                    }
                }
                if (animation.valuesOfY.isNotEmpty()) {
                    ObjectAnimator.ofFloat(this, AnimatedProperty.TRANSLATION_Y.value, *animation.valuesOfY.toFloatArray()).apply {
                        applyConfig(animation.config)
                        animators.add(this)
                    }
                }
            }

            is Animation.Fade -> {
                if (animation.values.isNotEmpty()) {
                    ObjectAnimator.ofFloat(this, AnimatedProperty.ALPHA.value, *animation.values.toFloatArray()).apply {
                        applyConfig(animation.config)
                        animators.add(this)
                    }
                }
            }
        }
    }

    // Reached for an empty input list or one whose value lists are all empty.
    if (animators.isEmpty()) {
        Tlog.warn(LogTags.animation, LogTags.animationDetail, "No valid animators found for the given animations.")
    } else
        AnimatorSet().apply {
            // playTogether starts every animator at the same moment. With differing durations or
            // repeats, each animator finishes on its own schedule.
            playTogether(animators.toList())
            start()
        }
}

/**
 * Copies an AnimationConfig onto the animator. animate calls it once per animator, before the set
 * starts.
 */
fun ObjectAnimator.applyConfig(config: AnimationConfig) {
    // Used as-is as the animator duration, which Android measures in milliseconds.
    duration = config.duration.time
    repeatCount = config.repeatCount
    // Assigned after repeatCount so the INFINITE branch can overwrite the configured count;
    // swapping the two statements would lose that. INFINITE is not an Android repeat mode, so it
    // maps to RESTART with an endless count.
    repeatMode = when (config.repeatMode) {
        RepeatMode.RESTART -> ObjectAnimator.RESTART
        RepeatMode.REVERSE -> ObjectAnimator.REVERSE
        RepeatMode.INFINITE -> ObjectAnimator.RESTART.also { repeatCount = ObjectAnimator.INFINITE }
    }
    interpolator = when (config.interpolator) {
        InterpolatorType.LINEAR -> LinearInterpolator()
        InterpolatorType.ACCELERATE -> AccelerateInterpolator()
        InterpolatorType.DECELERATE -> DecelerateInterpolator()
        InterpolatorType.ACCELERATE_DECELERATE -> AccelerateDecelerateInterpolator()
        InterpolatorType.BOUNCE -> BounceInterpolator()
        InterpolatorType.OVERSHOOT -> OvershootInterpolator()
        InterpolatorType.ANTICIPATE -> AnticipateInterpolator()
        InterpolatorType.ANTICIPATE_OVERSHOOT -> AnticipateOvershootInterpolator()
        // One sine period, so the interpolated fraction returns to 0 and the property ends where
        // it began rather than at its last keyframe.
        InterpolatorType.CYCLE -> CycleInterpolator(1f)
    }
}
