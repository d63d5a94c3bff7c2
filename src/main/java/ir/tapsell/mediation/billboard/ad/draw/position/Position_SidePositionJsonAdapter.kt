/*
 * Converts Position.SidePosition to and from JSON with Moshi's streaming reader and writer.
 * fromJson reads the tag, side and margin in any order through index-matched child adapters,
 * ignores unknown keys, and then requires all three. toJson writes them back in a fixed order from
 * the non-null properties.
 */
package ir.tapsell.mediation.billboard.ad.draw.position

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Reads and writes Position.SidePosition (elementTag, elementSide, margin); every property is required. */
internal class Position_SidePositionJsonAdapter(moshi: Moshi) : JsonAdapter<Position.SidePosition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("elementTag", "elementSide", "margin")
    /**
     * The string and side adapters are asked for by class; the margin adapter is asked for by the
     * primitive int type.
     */
    private val elementTagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "elementTag")
    private val elementSideAdapter: JsonAdapter<Position.Side> = moshi.adapter(Position.Side::class.java, emptySet(), "elementSide")
    /**
     * The primitive int adapter, so margin must be a JSON number that can be read as an int.
     */
    private val marginAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "margin")

    override fun fromJson(reader: JsonReader): Position.SidePosition {
        var elementTag: String? = null
        var elementSide: Position.Side? = null
        var margin: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The indexes follow options: 0 is elementTag, 1 is elementSide and 2 is margin.
                // An explicit JSON null for any of them is rejected rather than stored.
                0 -> elementTag = elementTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elementTag", "elementTag", reader)
                1 -> elementSide = elementSideAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elementSide", "elementSide", reader)
                2 -> margin = marginAdapter.fromJson(reader) ?: throw Util.unexpectedNull("margin", "margin", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body with elementTag and elementSide but no margin is read to the end, then throws
        // missingProperty for margin.
        return Position.SidePosition(
            elementTag ?: throw Util.missingProperty("elementTag", "elementTag", reader),
            elementSide ?: throw Util.missingProperty("elementSide", "elementSide", reader),
            margin ?: throw Util.missingProperty("margin", "margin", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Position.SidePosition?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("elementTag")
        elementTagAdapter.toJson(writer, value.elementTag)
        writer.name("elementSide")
        elementSideAdapter.toJson(writer, value.elementSide)
        writer.name("margin")
        // margin is written as a plain number from the non-null Int.
        marginAdapter.toJson(writer, value.margin)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Position.SidePosition)"
}
