/*
 * Reads and writes BillboardNativeAdShowInfo as JSON with Moshi, following the same structure as
 * the content adapter. fromJson collects both keys in any order and passes the nested object to a
 * content adapter from the same Moshi instance, so the content rules apply inside "content".
 * toJson writes both fields in a fixed order.
 */
package ir.tapsell.mediation.billboard.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BillboardNativeAdShowInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BillboardNativeAdShowInfo>() {

    /**
     * Indexes 0 and 1 here match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mediationAdId", "content")

    private val mediationAdIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "mediationAdId")

    private val contentAdapter: JsonAdapter<BillboardNativeAdContent> =
        moshi.adapter(BillboardNativeAdContent::class.java, emptySet(), "content")

    /**
     * Capacity 47 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 25 for the
     * class name and 1 for ")".
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("BillboardNativeAdShowInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): BillboardNativeAdShowInfo {
        var mediationAdId: String? = null
        var content: BillboardNativeAdContent? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediationAdId = mediationAdIdAdapter.fromJson(reader)
                    if (mediationAdId == null) {
                        throw Util.unexpectedNull("mediationAdId", "mediationAdId", reader)
                    }
                }
                1 -> {
                    content = contentAdapter.fromJson(reader)
                    // A JSON null for either key fails at once with unexpectedNull. A missing key
                    // is caught only after endObject, with missingProperty.
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BillboardNativeAdShowInfo(
            mediationAdId = mediationAdId ?: throw Util.missingProperty("mediationAdId",
                "mediationAdId", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null; wrapping the adapter
     * with nullSafe() handles nulls before this point is reached.
     */
    override fun toJson(writer: JsonWriter, value_: BillboardNativeAdShowInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mediationAdId")
        mediationAdIdAdapter.toJson(writer, value_.mediationAdId)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
