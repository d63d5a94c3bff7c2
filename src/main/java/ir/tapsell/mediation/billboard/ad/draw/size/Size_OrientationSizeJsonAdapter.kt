/*
 * Reads and writes Size.OrientationSize as a JSON object with the keys width, height,
 * dimensionRatio and padding, using Moshi adapters for the nested types. fromJson records in a bit
 * mask which keys appeared. If all four appeared, it calls the plain constructor. Otherwise it
 * calls the defaults-aware constructor, which it finds by reflection once and keeps in
 * cachedConstructor. toJson writes the four properties back in the same key order.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Size_OrientationSizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Size.OrientationSize>() {
    /**
     * selectName returns an index in this order, and fromJson's when branches match on it: width
     * 0, height 1, dimensionRatio 2, padding 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "dimensionRatio", "padding")

    /**
     * Used for both width and height, since both are DimensionSize values.
     */
    private val widthAdapter: JsonAdapter<DimensionSize> =
        moshi.adapter(DimensionSize::class.java, emptySet(), "width")

    private val dimensionRatioAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "dimensionRatio")

    private val paddingAdapter: JsonAdapter<Padding> =
        moshi.adapter(Padding::class.java, emptySet(), "padding")

    @Volatile
    private var cachedConstructor: Constructor<Size.OrientationSize>? = null

    override fun fromJson(reader: JsonReader): Size.OrientationSize {
        var width: DimensionSize? = null
        var height: DimensionSize? = null
        var dimensionRatio: String? = null
        var padding: Padding? = null
        // Every bit starts set, meaning "use the default", and reading key i clears bit 1 shl i.
        // No null checks are made here, so an explicit JSON null still clears its bit and passes
        // null instead of the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    width = widthAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }

                1 -> {
                    height = widthAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }

                2 -> {
                    dimensionRatio = dimensionRatioAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }

                3 -> {
                    padding = paddingAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with its low four bits cleared is -16, so this holds only when every key was present.
        if (mask0 == -16) {
            return Size.OrientationSize(
                width, height, dimensionRatio, padding
            )
        }
        // For example, with only width and padding present the mask is -1 & ~1 & ~8 = -10. Bits 2
        // and 4 stay set, so height and dimensionRatio take their declared defaults; the trailing
        // Int and marker parameters select this constructor.
        val localConstructor = cachedConstructor ?: Size.OrientationSize::class.java
            .getDeclaredConstructor(
                DimensionSize::class.java, DimensionSize::class.java,
                String::class.java, Padding::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            .also { cachedConstructor = it }
        return localConstructor.newInstance(
            width, height, dimensionRatio, padding, mask0, /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: Size.OrientationSize?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        widthAdapter.toJson(writer, value.width)
        writer.name("height")
        widthAdapter.toJson(writer, value.height)
        writer.name("dimensionRatio")
        dimensionRatioAdapter.toJson(writer, value.dimensionRatio)
        writer.name("padding")
        paddingAdapter.toJson(writer, value.padding)
        writer.endObject()
    }

    /**
     * 42 is the exact length: 21 for the prefix, 20 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("Size.OrientationSize").append(')')
    }
}
