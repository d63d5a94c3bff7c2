package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.Color

/** A placeholder's size in pixels. */
internal data class Size(private val width: Int, private val height: Int) {
    fun width() = width
    fun height() = height
}

internal object DimensionConstants {
    val UNSET = Size(-1, -1)
}

internal object DimensionConverter {
    /**
     * Truncates toward zero and uses the system display metrics rather than a Context's; for
     * example 48 dp at density 2.75 gives 132 px.
     */
    fun toPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/** Base of the placeholders: the secondary colour fills their bounds behind what they draw. */
internal abstract class PlaceholderDrawable : Drawable() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var secondaryColor: Int = Color.TRANSPARENT
    val defaultSize = Size(DimensionConverter.toPixels(48), DimensionConverter.toPixels(48))
    var size = defaultSize

    override fun draw(canvas: Canvas) {
        // drawColor paints the canvas's current clip, not just this drawable's bounds; a
        // transparent colour skips the call entirely.
        if (secondaryColor != Color.TRANSPARENT) canvas.drawColor(secondaryColor)
        drawShape(canvas)
    }

    abstract fun drawShape(canvas: Canvas)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/** A ring in the placeholder colour. */
internal class CirclePlaceholderDrawable : PlaceholderDrawable() {
    var color: Int = Color.BLACK

    override fun drawShape(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        // Stroke is a tenth of the width and the radius four tenths: for 100 px bounds the 10 px
        // stroke spans radius 35 to 45.
        paint.strokeWidth = bounds.width() / 10f
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() * 0.4f, paint)
    }
}

/** Three dots in a row. */
internal class DotsPlaceholderDrawable : PlaceholderDrawable() {
    override fun drawShape(canvas: Canvas) {
        val radius = bounds.width() / 10f
        // For 100 px bounds the dot centres fall at 25, 50 and 75 with radius 10, leaving 5 px
        // gaps between dots.
        for (i in 1..3) canvas.drawCircle(bounds.left + bounds.width() * i / 4f, bounds.exactCenterY(), radius, paint)
    }
}

/** The named icon; its art is not in this build, so it is a plain solid circle. */
internal class IconPlaceholderDrawable(context: Context, val name: String) : PlaceholderDrawable() {
    val iconDrawable: Drawable = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.BLACK) }

    override fun drawShape(canvas: Canvas) {
        iconDrawable.bounds = bounds
        iconDrawable.draw(canvas)
    }
}

/** A placeholder shown over a view, centred in it. */
internal class PlaceholderForeground(private val placeholder: Drawable) : Drawable() {
    override fun draw(canvas: Canvas) {
        val inner = placeholder.bounds
        canvas.save()
        // Centring assumes the placeholder's bounds start at 0,0: an outer width of 300 and an
        // inner width of 100 shift it by 100, onto 100..200.
        canvas.translate(bounds.exactCenterX() - inner.width() / 2f, bounds.exactCenterY() - inner.height() / 2f)
        placeholder.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) = placeholder.setAlpha(alpha)

    override fun setColorFilter(colorFilter: ColorFilter?) = placeholder.setColorFilter(colorFilter)

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
