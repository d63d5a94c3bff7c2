/*
 * A FrameLayout that reshapes its measured size to match a requested width-to-height ratio.
 * Callers set the ratio and a ResizeMode; each change triggers a new layout pass. onMeasure first
 * measures normally, then picks which side to recompute from the mode and whether the view is too
 * tall or too wide. It measures again with exact specs. The PendingLayoutTask is run on each pass
 * that applies a ratio.
 */
package ir.tapsell.mediation.billboard.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ir.tapsell.mediation.billboard.internal.AspectRatioListener
import ir.tapsell.mediation.billboard.internal.PendingLayoutTask
import ir.tapsell.mediation.billboard.internal.ResizeMode
import kotlin.math.abs

internal class AspectRatioFrameLayout(
    context: Context,
    attr: AttributeSet?,
) : FrameLayout(context, attr) {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Zero or negative means no ratio is applied, and the default measurement is kept.
     */
    private var aspectRatio = 0f
    private var resizeMode = ResizeMode.FIT
    private val pendingLayoutTask = PendingLayoutTask(this)

    // The listener is accepted but never notified
    fun setAspectRatioListener(listener: AspectRatioListener?) {
    }

    /**
     * Only a changed value requests layout, so repeated calls with the same ratio cost nothing.
     */
    fun setAspectRatio(aspectRatio: Float) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio
            requestLayout()
        }
    }

    internal fun getResizeMode(): ResizeMode {
        return resizeMode
    }

    internal fun setResizeMode(resizeMode: ResizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode
            requestLayout()
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio <= 0) {
            return
        }

        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight
        // A positive result from the line below means the view is taller than requested. Example:
        // ratio 1.778, measured 1000x1000, view ratio 1.0, deformation 0.778.
        val viewAspectRatio = measuredWidth / measuredHeight.toFloat()
        val aspectDeformation = aspectRatio / viewAspectRatio - 1
        // Close enough to the requested ratio, keep the measured size
        if (abs(aspectDeformation) <= 0.01f) {
            pendingLayoutTask.execute()
            return
        }

        var width = measuredWidth
        var height = measuredHeight
        when (resizeMode) {
            // In the 1000x1000 example with ratio 1.778, height becomes 562 and width stays 1000.
            ResizeMode.FIXED_WIDTH -> height = (width / aspectRatio).toInt()
            ResizeMode.FIXED_HEIGHT -> width = (height * aspectRatio).toInt()
            // ZOOM grows the short side to fill the box. In the example, width becomes 1777 and
            // height stays 1000.
            ResizeMode.ZOOM -> {
                if (aspectDeformation > 0) {
                    width = (height * aspectRatio).toInt()
                } else {
                    height = (width / aspectRatio).toInt()
                }
            }

            // FIT shrinks the long side to fit the box. In the example, height becomes 562.
            ResizeMode.FIT -> {
                if (aspectDeformation > 0) {
                    height = (width / aspectRatio).toInt()
                } else {
                    width = (height * aspectRatio).toInt()
                }
            }

            else -> {}
        }

        // Other modes keep the first measured size, but still remeasure it as EXACTLY so children
        // get fixed bounds.
        pendingLayoutTask.execute()
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
        )
    }

}
