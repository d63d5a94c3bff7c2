/*
 * Converts AdRequest to and from a JSON object with two required fields: type, read through
 * Moshi's AdType adapter, and zoneId, a string. fromJson collects both in any order, skips unknown
 * names and checks for missing fields only after the object ends. toJson writes type and then
 * zoneId.
 */
package ir.tapsell.mediation.billboard.ad.load

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.ad.AdType

/** Reads and writes AdRequest (type, zoneId); every property is required. */
internal class AdRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AdRequest>() {
    /**
     * The order of names here defines the indexes used below: 0 is type and 1 is zoneId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "zoneId")
    private val typeAdapter: JsonAdapter<AdType> = moshi.adapter(AdType::class.java, emptySet(), "type")
    private val zoneIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "zoneId")

    override fun fromJson(reader: JsonReader): AdRequest {
        var type: AdType? = null
        var zoneId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null in either field throws at once. A field appearing twice keeps its
                // last value.
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> zoneId = zoneIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // type is checked before zoneId, so an empty object reports type as the missing property.
        return AdRequest(
            type ?: throw Util.missingProperty("type", "type", reader),
            zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AdRequest?) {
        // A null value is refused here, so callers that need to write a nullable value must wrap
        // this adapter.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("zoneId")
        zoneIdAdapter.toJson(writer, value.zoneId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdRequest)"
}
