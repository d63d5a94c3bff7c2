/*
 * A plain View whose background is a solid or gradient fill drawable, chosen by horizontal, with
 * color and visible copied into whichever drawable is current.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.graphics.Color
import android.view.View

internal class ShapeBackgroundView(context: Context) : View(context) {
    private var type: FillType = SolidFill()
        set(value) {
            field = value
            background = when (value) {
                is SolidFill -> value.drawable
                is GradientFill -> value.drawable
            }
        }

    /**
     * The property initializer bypasses the setter, so this assignment is what actually installs
     * the first drawable as the background.
     */
    init {
        type = SolidFill()
    }

    /**
     * The default is not pushed into the drawable at construction; it syncs only when this
     * property, visible or horizontal is assigned, or when applyFill is called.
     */
    var color: Int = Color.BLACK
        set(value) {
            field = value
            applyFill()
        }
    var visible: Boolean = true
        set(value) {
            field = value
            applyFill()
        }
    var horizontal: Boolean = false
        set(value) {
            // Returning on an unchanged value keeps the current fill; on a change, the new fill
            // becomes the background and then receives color and visible.
            if (field == value) return
            field = value
            type = if (value) {
                GradientFill()
            } else {
                SolidFill()
            }
            applyFill()
        }

    fun applyFill() {
        // The drawables are only updated when a value actually changes
        when (val fill = type) {
            is SolidFill -> {
                val colorProperty = fill.drawable::color
                if (colorProperty.get() != color) colorProperty.set(color)
                val visibleProperty = fill.drawable::visible
                if (visibleProperty.get() != visible) visibleProperty.set(visible)
            }
            is GradientFill -> {
                val colorProperty = fill.drawable::color
                if (colorProperty.get() != color) colorProperty.set(color)
                val visibleProperty = fill.drawable::visible
                if (visibleProperty.get() != visible) visibleProperty.set(visible)
            }
        }
    }
}
