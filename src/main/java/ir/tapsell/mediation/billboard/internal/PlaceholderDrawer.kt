/*
 * Extension functions that put a placeholder drawable on a view's foreground and take it off
 * again. setPlaceholder picks the drawable by Placeholder subtype. It applies the color (black by
 * default), an optional background as secondaryColor and an optional size, then wraps the result
 * in PlaceholderForeground. clearPlaceholder removes only a foreground of that wrapper type.
 */
package ir.tapsell.mediation.billboard.internal

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import ir.tapsell.mediation.billboard.ad.draw.Placeholder
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionSize

@Suppress("UNUSED")
internal fun View.setPlaceholder(pl: Placeholder) {
    val dr: Drawable = when (pl) {
        is Placeholder.Circular -> CirclePlaceholderDrawable().also { dr ->
            dr.color = pl.color?.color ?: Color.BLACK
            // The circular drawable gets the color both in its color field and on its paint.
            dr.paint.color = pl.color?.color ?: Color.BLACK
            dr.invalidateSelf()

            pl.backgroundColor?.let {
                dr.secondaryColor = it.color
                dr.invalidateSelf()
            }

            pl.size?.let {
                var size = it.measureSize()
                // A size that is not Exact measures to UNSET, so the drawable's own defaultSize is
                // used; bounds then start at 0,0 with that width and height.
                if (size == DimensionConstants.UNSET) size = dr.defaultSize
                dr.size = size
                dr.setBounds(0, 0, dr.size.width(), dr.size.height())
                dr.invalidateSelf()
            }
        }
        is Placeholder.Dots -> DotsPlaceholderDrawable().also { dr ->
            dr.paint.color = pl.color?.color ?: Color.BLACK
            dr.invalidateSelf()

            pl.backgroundColor?.let {
                dr.secondaryColor = it.color
                dr.invalidateSelf()
            }

            pl.size?.let {
                var size = it.measureSize()
                if (size == DimensionConstants.UNSET) size = dr.defaultSize
                dr.size = size
                dr.setBounds(0, 0, dr.size.width(), dr.size.height())
                dr.invalidateSelf()
            }
        }
        is Placeholder.Icon -> IconPlaceholderDrawable(this.context, pl.name).also { dr ->
            dr.iconDrawable.mutate()
            // The tint goes on the icon drawable after mutate, so the color applies to this copy's
            // state.
            dr.iconDrawable.setTint(pl.color?.color ?: Color.BLACK)
            dr.invalidateSelf()

            pl.backgroundColor?.let {
                dr.secondaryColor = it.color
                dr.invalidateSelf()
            }

            pl.size?.let {
                var size = it.measureSize()
                if (size == DimensionConstants.UNSET) size = dr.defaultSize
                // Unlike the other two cases, the icon case sets only the bounds and does not
                // store the size on the drawable.
                dr.setBounds(0, 0, size.width(), size.height())
                dr.invalidateSelf()
            }
        }
    }

    foreground = PlaceholderForeground(dr)
}

@Suppress("UNUSED")
internal fun View.clearPlaceholder() {
    if (foreground is PlaceholderForeground) {
        // A foreground that setPlaceholder did not install is left in place.
        foreground = null
    }
}

// Only exact sizes can be measured up front; everything else yields UNSET
private fun DimensionSize.measureSize(): Size {
    // Exact uses one amount for both sides, so an amount that converts to 48 pixels gives a 48 by
    // 48 size.
    return when (this) {
        is DimensionSize.Exact -> Size(
            DimensionConverter.toPixels(this.amount),
            DimensionConverter.toPixels(this.amount)
        )
        else -> DimensionConstants.UNSET
    }
}
