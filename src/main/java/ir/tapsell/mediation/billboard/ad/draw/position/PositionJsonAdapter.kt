/*
 * Reads and writes Position as a JSON object with portrait and landscape keys, handing each value
 * to the Moshi adapter for OrientationPosition. fromJson records in a bit mask which keys
 * appeared. When both appear, the plain constructor is used; otherwise a default-argument
 * constructor, found by reflection, fills the missing ones with their defaults. toJson always
 * writes both keys.
 */
package ir.tapsell.mediation.billboard.ad.draw.position

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PositionJsonAdapter(moshi: Moshi) : JsonAdapter<Position>() {

    /**
     * The order here fixes the index that selectName returns: 0 for portrait, 1 for landscape.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("portrait", "landscape")
    private val orientationAdapter = moshi.adapter<Position.OrientationPosition>(
        Position.OrientationPosition::class.java,
        emptySet(),
        "portrait",
    )

    /**
     * Looked up on the first read that lacks a key and reused afterwards. Volatile makes a stored
     * constructor visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Position>? = null

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): Position {
        var portrait: Position.OrientationPosition? = null
        var landscape: Position.OrientationPosition? = null
        // Each set bit marks a property that was not read and takes its default value
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected, so a key that is present must hold an
                    // object. Only an absent key falls back to the default.
                    portrait = orientationAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "portrait",
                        "portrait",
                        reader,
                    )
                    // Clearing bit 0 marks portrait as read, turning -1 into -2.
                    mask = mask and 1.inv()
                }
                1 -> {
                    landscape = orientationAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "landscape",
                        "landscape",
                        reader,
                    )
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown keys are skipped, name first and then value, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -4 means bits 0 and 1 are both cleared, so both values were read and the casts hold.
        // Example: if only landscape is read, the mask is -1 and not 2 = -3, which takes the other
        // branch.
        return if (mask == -4) {
            Position(portrait as Position.OrientationPosition, landscape as Position.OrientationPosition)
        } else {
            val localConstructor = constructorRef ?: Position::class.java.getDeclaredConstructor(
                Position.OrientationPosition::class.java,
                Position.OrientationPosition::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // Kotlin's default-argument constructor takes the mask and a marker. Each bit still
            // set, such as bit 0 for portrait, replaces the null passed in with a new empty
            // OrientationPosition.
            localConstructor.newInstance(portrait, landscape, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Position?) {
        // Writing null is refused; nullable values need a null-safe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("portrait")
        orientationAdapter.toJson(writer, value.portrait)

        writer.name("landscape")
        orientationAdapter.toJson(writer, value.landscape)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(Position)")
        }
    }
}
