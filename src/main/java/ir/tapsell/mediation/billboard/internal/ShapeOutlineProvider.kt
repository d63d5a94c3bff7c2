/*
 * Gives a view an outline matching a Shape: a rectangle with its own radius per corner, a
 * rectangle with one radius for all corners, or a circle sized to the smaller side. Sizes come
 * from the view's current width and height each time getOutline runs.
 */
package ir.tapsell.mediation.billboard.internal

import android.graphics.Outline
import android.graphics.Path
import android.os.Build.VERSION.SDK_INT
import android.view.View
import android.view.ViewOutlineProvider

import ir.tapsell.mediation.billboard.ad.draw.shape.Shape

import kotlin.math.min

internal class ShapeOutlineProvider(
    private val shape: Shape,
    private val view: View,
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        when (shape) {
            is Shape.Rounded -> Path().also { path ->
                val topLeft = shape.topLeftRadius
                val topRight = shape.topRightRadius
                val bottomRight = shape.bottomRightRadius
                val bottomLeft = shape.bottomLeftRadius
                // Eight values, an x and y radius for each corner in the order top-left,
                // top-right, bottom-right, bottom-left, as addRoundRect expects.
                val array = arrayOf(
                    topLeft,
                    topLeft,
                    topRight,
                    topRight,
                    bottomRight,
                    bottomRight,
                    bottomLeft,
                    bottomLeft,
                ).map { it.toFloat() }.toFloatArray()
                // the outline follows the view given at construction
                val width = this.view.width.toFloat()
                val height = this.view.height.toFloat()
                path.addRoundRect(0f, 0f, width, height, array, Path.Direction.CW)
                when {
                    // Outline.setPath exists from API 30; earlier levels use setConvexPath.
                    SDK_INT >= 30 -> {
                        outline.setPath(path)
                    }
                    else -> {
                        outline.setConvexPath(path)
                    }
                }
            }
            is Shape.AllRounded -> outline.setRoundRect(
                0,
                0,
                this.view.width,
                this.view.height,
                shape.radius.toFloat()
            )
            is CircleShape -> {
                // The diameter is the shorter side, so a 300 by 120 view gets a 120 by 120 circle
                // anchored at the top-left.
                val min = min(this.view.width, this.view.height)
                outline.setOval(0, 0, min, min)
            }
        }
    }
}
