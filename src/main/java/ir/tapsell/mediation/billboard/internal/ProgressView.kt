/*
 * A View that draws a progress bar through a horizontal or vertical style's drawable, set as its
 * background. Each public property setter stores the value and calls updateStyle, which maps
 * progress into the 0..1 range between min and max and copies colors, visibility and that ratio
 * onto the current drawable; switching horizontal swaps in a fresh style first.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.graphics.Color
import android.view.View

class ProgressView(context: Context) : View(context) {
    private var style: ProgressStyle = HorizontalStyle()

    /**
     * Installs the style's drawable as the background, so the view draws whatever that drawable
     * shows; it does not push the current property values, so callers follow it with updateStyle.
     */
    private fun setType(style: ProgressStyle) {
        this.style = style
        background = when (style) {
            is VerticalStyle -> style.drawable
            is HorizontalStyle -> style.drawable
        }
    }

    init {
        setType(HorizontalStyle())
    }

    /**
     * Initial values are written straight to the backing fields, so no setter runs and updateStyle
     * is not called during construction.
     */
    var fill: Boolean = false
        get() = field
        set(value) {
            field = value
            updateStyle()
        }
    var min: Float = 0f
        get() = field
        set(value) {
            field = value
            updateStyle()
        }
    var max: Float = 100f
        get() = field
        set(value) {
            field = value
            updateStyle()
        }
    var progress: Float = 0f
        get() = field
        set(value) {
            field = value
            updateStyle()
        }
    var progressColor: Int = Color.CYAN
        get() = field
        set(value) {
            field = value
            updateStyle()
        }
    var trackColor: Int = Color.WHITE
        get() = field
        set(value) {
            field = value
            updateStyle()
        }
    var visible: Boolean = true
        get() = field
        set(value) {
            field = value
            updateStyle()
        }
    var horizontal: Boolean = true
        get() = field
        set(value) {
            // Only a real change builds a new style, so setting the same orientation keeps the
            // existing drawable.
            if (field != value) {
                field = value
                setType(if (value) HorizontalStyle() else VerticalStyle())
                updateStyle()
            }
        }

    fun updateStyle() {
        // Fraction of the range covered, for example min 0, max 200 and progress 50 give 0.25.
        val progressInPoint = (progress - min) / (max - min)
        when (val style = style) {
            is VerticalStyle -> {
                val drawable = style.drawable
                val progressColorProperty = drawable::progressColor
                // Each value is set only when it differs from what the drawable already holds.
                if (progressColorProperty.get() != progressColor)
                    progressColorProperty.set(progressColor)
                val trackColorProperty = drawable::trackColor
                if (trackColorProperty.get() != trackColor)
                    trackColorProperty.set(trackColor)
                val visibleProperty = drawable::visible
                if (visibleProperty.get() != visible)
                    visibleProperty.set(visible)
                // Fill is pushed only to the vertical drawable; the horizontal branch leaves it
                // out.
                val fillProperty = drawable::fill
                if (fillProperty.get() != fill)
                    fillProperty.set(fill)
                val progressProperty = drawable::progress
                // equals() so that NaN and signed zero compare by value
                if (!progressProperty.get().equals(progressInPoint))
                    progressProperty.set(progressInPoint)
            }
            is HorizontalStyle -> {
                val drawable = style.drawable
                val progressColorProperty = drawable::progressColor
                if (progressColorProperty.get() != progressColor)
                    progressColorProperty.set(progressColor)
                val trackColorProperty = drawable::trackColor
                if (trackColorProperty.get() != trackColor)
                    trackColorProperty.set(trackColor)
                val visibleProperty = drawable::visible
                if (visibleProperty.get() != visible)
                    visibleProperty.set(visible)
                val progressProperty = drawable::progress
                // equals() so that NaN and signed zero compare by value
                if (!progressProperty.get().equals(progressInPoint))
                    progressProperty.set(progressInPoint)
            }
        }
    }
}
