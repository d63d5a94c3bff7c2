/*
 * Converts BillboardNativeAdContent to and from JSON with Moshi. fromJson reads the object's keys
 * into local variables, matching names through the options table, and builds the data class only
 * after the object closes. toJson writes the six fields in a fixed order. adId is the only
 * required key: both a JSON null and an absent adId raise a JsonDataException built by Util.
 */
package ir.tapsell.mediation.billboard.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BillboardNativeAdContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BillboardNativeAdContent>() {

    /**
     * The order of keys here sets the indexes that selectName returns, and the when branches in
     * fromJson rely on them; reordering one side without the other assigns values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adId", "title", "description", "iconUrl",
        "callToActionText", "imageUrl")

    private val adIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "adId")

    /**
     * One nullable adapter serves all five optional strings; the "title" argument is only the
     * field name passed to Moshi.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Capacity 46 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 24 for the
     * class name and 1 for ")".
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("BillboardNativeAdContent").append(')')
    }

    override fun fromJson(reader: JsonReader): BillboardNativeAdContent {
        var adId: String? = null
        var title: String? = null
        var description: String? = null
        var iconUrl: String? = null
        var callToActionText: String? = null
        var imageUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adId = adIdAdapter.fromJson(reader)
                    // An explicit null for adId fails here, while an absent adId fails only after
                    // the object ends. If a key repeats, the later value overwrites the earlier
                    // one.
                    if (adId == null) {
                        throw Util.unexpectedNull("adId", "adId", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                }
                2 -> {
                    description = stringAdapter.fromJson(reader)
                }
                3 -> {
                    iconUrl = stringAdapter.fromJson(reader)
                }
                4 -> {
                    callToActionText = stringAdapter.fromJson(reader)
                }
                5 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BillboardNativeAdContent(
            adId = adId ?: throw Util.missingProperty("adId", "adId", reader),
            title = title,
            description = description,
            iconUrl = iconUrl,
            callToActionText = callToActionText,
            imageUrl = imageUrl
        )
    }

    /**
     * All six names are always written in declaration order; how null optional fields appear is
     * left to stringAdapter and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: BillboardNativeAdContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adId")
        adIdAdapter.toJson(writer, value_.adId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("iconUrl")
        stringAdapter.toJson(writer, value_.iconUrl)
        writer.name("callToActionText")
        stringAdapter.toJson(writer, value_.callToActionText)
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.endObject()
    }
}
