/*
 * Models an element's loading placeholder as three variants that share colour, background and
 * size. When the JSON omits them, background has no value and size is DimensionSize.Exact(48).
 * Only Icon adds a required name.
 */
package ir.tapsell.mediation.billboard.ad.draw

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.billboard.ad.Color
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionSize

/** What an element shows while its content loads. */
sealed class Placeholder {
    abstract val color: Color.Jsonized?
    abstract val backgroundColor: Color.Jsonized?
    abstract val size: DimensionSize?

    @JsonClass(generateAdapter = true)
    data class Circular(
        override val color: Color.Jsonized?,
        override val backgroundColor: Color.Jsonized? = null,
        override val size: DimensionSize? = DimensionSize.Exact(48),
    ) : Placeholder()

    @JsonClass(generateAdapter = true)
    data class Dots(
        override val color: Color.Jsonized?,
        override val backgroundColor: Color.Jsonized? = null,
        override val size: DimensionSize? = DimensionSize.Exact(48),
    ) : Placeholder()

    /**
     * Icon's required name comes after the defaulted fields, so a Kotlin call that builds one must
     * use a named argument or pass every argument.
     */
    @JsonClass(generateAdapter = true)
    data class Icon(
        override val color: Color.Jsonized?,
        override val backgroundColor: Color.Jsonized? = null,
        override val size: DimensionSize? = DimensionSize.Exact(48),
        val name: String,
    ) : Placeholder()
}
