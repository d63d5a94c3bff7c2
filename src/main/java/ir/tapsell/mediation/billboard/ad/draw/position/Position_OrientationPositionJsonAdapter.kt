/*
 * Reads and writes an OrientationPosition as a JSON object with left, top, right and bottom keys,
 * passing each value to the Moshi adapter for SidePosition. As in the Position adapter, fromJson
 * clears one mask bit for each key it sees. It uses the plain constructor only when all four keys
 * are present, and otherwise uses the default-argument constructor. Unlike the Position adapter,
 * it keeps a JSON null as a null side instead of rejecting it.
 */
package ir.tapsell.mediation.billboard.ad.draw.position

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Position_OrientationPositionJsonAdapter(moshi: Moshi) : JsonAdapter<Position.OrientationPosition>() {

    /**
     * selectName returns these positions, 0 to 3, which map to mask bits 1, 2, 4 and 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("left", "top", "right", "bottom")
    private val sideAdapter = moshi.adapter<Position.SidePosition>(
        Position.SidePosition::class.java,
        emptySet(),
        "left",
    )

    /**
     * Looked up once and cached for this adapter instance, as in the Position adapter.
     */
    @Volatile
    private var constructorRef: Constructor<Position.OrientationPosition>? = null

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): Position.OrientationPosition {
        var left: Position.SidePosition? = null
        var top: Position.SidePosition? = null
        var right: Position.SidePosition? = null
        var bottom: Position.SidePosition? = null
        // Each set bit marks a property that was not read and takes its default value
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check: a JSON null yields a null side, the same as the
                    // default, but the bit is still cleared.
                    left = sideAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    top = sideAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    right = sideAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    bottom = sideAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unrecognised keys are consumed whole so that the loop stays aligned on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -16 has the low four bits all cleared, which means every key was seen. Example: if only
        // left and top are read, the mask is -1 and not 1 and not 2 = -4, so right and bottom come
        // from their defaults.
        return if (mask == -16) {
            Position.OrientationPosition(left, top, right, bottom)
        } else {
            val localConstructor = constructorRef ?: Position.OrientationPosition::class.java.getDeclaredConstructor(
                Position.SidePosition::class.java,
                Position.SidePosition::class.java,
                Position.SidePosition::class.java,
                Position.SidePosition::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // Each low bit still set tells the constructor to use that property's default, null,
            // instead of the argument.
            localConstructor.newInstance(left, top, right, bottom, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Position.OrientationPosition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every side is written, so sides that are absent are handed to the side adapter as null
        // values.
        writer.beginObject()
        writer.name("left")
        sideAdapter.toJson(writer, value.left)

        writer.name("top")
        sideAdapter.toJson(writer, value.top)

        writer.name("right")
        sideAdapter.toJson(writer, value.right)

        writer.name("bottom")
        sideAdapter.toJson(writer, value.bottom)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(Position.OrientationPosition)")
        }
    }
}
