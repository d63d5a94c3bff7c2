/*
 * Drawables behind progress bars and filled backgrounds; each style object owns one drawable set
 * up for its direction or fill kind. Every observable property calls invalidateSelf on each
 * assignment, even to the same value, so the host redraws. ProgressDrawable paints its track and
 * then the progress part with one paint, switching colour in between; FillDrawable paints one
 * colour or a fade to transparent.
 */
package ir.tapsell.mediation.billboard.internal

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.properties.Delegates.observable

/** A circle shape for element outlines (the server's shapes are only rounded rectangles). */
internal interface CircleShape

/** How a ProgressView draws: a bar filling from the left, or one filling from the bottom. */
internal sealed class ProgressStyle

internal class HorizontalStyle : ProgressStyle() {
    val drawable = ProgressDrawable(horizontal = true)
}

internal class VerticalStyle : ProgressStyle() {
    val drawable = ProgressDrawable(horizontal = false)
}

/**
 * A track in the track colour with the progress part (0..1 of its length) over it. Without fill
 * the bar is a third of the view's thickness, centred.
 */
internal class ProgressDrawable(private val horizontal: Boolean) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var progressColor: Int by observable(0) { _, _, _ -> invalidateSelf() }
    var trackColor: Int by observable(0) { _, _, _ -> invalidateSelf() }
    var visible: Boolean by observable(true) { _, _, _ -> invalidateSelf() }
    var fill: Boolean by observable(false) { _, _, _ -> invalidateSelf() }
    var progress: Float by observable(0f) { _, _, _ -> invalidateSelf() }

    override fun draw(canvas: Canvas) {
        if (!visible) return
        val b = bounds
        // NaN counts as no progress and other values are clamped, so 1.7 draws a full bar and -0.2
        // draws only the track.
        val share = if (progress.isNaN()) 0f else progress.coerceIn(0f, 1f)
        // Without fill the bar spans a sixth of the cross size on each side of the centre line; a
        // height of 30 gives top 10 and bottom 20.
        val (left, top, right, bottom) = if (fill) listOf(b.left, b.top, b.right, b.bottom).map { it.toFloat() }
        else if (horizontal) listOf(b.left.toFloat(), b.exactCenterY() - b.height() / 6f, b.right.toFloat(), b.exactCenterY() + b.height() / 6f)
        else listOf(b.exactCenterX() - b.width() / 6f, b.top.toFloat(), b.exactCenterX() + b.width() / 6f, b.bottom.toFloat())
        paint.color = trackColor
        canvas.drawRect(left, top, right, bottom, paint)
        paint.color = progressColor
        // Vertical progress rises from the bottom: top 0, bottom 200 and share 0.25 give a part
        // from 150 to 200.
        if (horizontal) canvas.drawRect(left, top, left + (right - left) * share, bottom, paint)
        else canvas.drawRect(left, bottom - (bottom - top) * share, right, bottom, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/** How a ShapeBackgroundView is filled: one colour, or the colour fading out from left to right. */
internal sealed class FillType

internal class SolidFill : FillType() {
    val drawable = FillDrawable(gradient = false)
}

internal class GradientFill : FillType() {
    val drawable = FillDrawable(gradient = true)
}

internal class FillDrawable(private val gradient: Boolean) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var color: Int by observable(0) { _, _, _ -> invalidateSelf() }
    var visible: Boolean by observable(true) { _, _, _ -> invalidateSelf() }

    override fun draw(canvas: Canvas) {
        if (!visible) return
        val b = bounds
        // A new shader is made on each draw, so it always follows the current bounds; solid fill
        // clears any shader left on the paint.
        paint.shader = if (gradient) {
            // The fade runs from the left edge to the right in the same colour with alpha zeroed,
            // such as 0xFF336699 to 0x00336699, and is clamped outside the bounds.
            LinearGradient(b.left.toFloat(), 0f, b.right.toFloat(), 0f, color, color and 0x00ffffff, Shader.TileMode.CLAMP)
        } else null
        paint.color = color
        canvas.drawRect(b, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
