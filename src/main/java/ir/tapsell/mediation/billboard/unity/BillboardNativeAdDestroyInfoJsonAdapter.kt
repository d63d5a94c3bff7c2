/*
 * Converts BillboardNativeAdDestroyInfo to and from a JSON object with the two string fields
 * mediationAdId and adId. fromJson matches each field name against a prepared options table, reads
 * values through one shared String adapter, and builds the object only after the whole JSON object
 * is read. toJson writes both fields in a fixed order.
 */
package ir.tapsell.mediation.billboard.unity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BillboardNativeAdDestroyInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<BillboardNativeAdDestroyInfo>() {
    /**
     * The order of names here sets the indices 0 and 1 matched in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("mediationAdId", "adId")

    /**
     * One String adapter serves both fields; "mediationAdId" is only the name given to the adapter
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(), "mediationAdId"
        )

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(")
            append("BillboardNativeAdDestroyInfo")
            append(')')
        }

    /**
     * Fields may come in any order, and a repeated field overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): BillboardNativeAdDestroyInfo {
        var mediationAdId: String? = null
        var adId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped with their values; for example,
            // {"adId":"a","x":1,"mediationAdId":"m"} reads as mediationAdId "m" and adId "a".
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once, since both fields are non-null.
                0 -> mediationAdId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediationAdId",
                    "mediationAdId",
                    reader
                )
                1 -> adId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adId",
                    "adId",
                    reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field that never appeared throws missingProperty only after the object has been
        // closed.
        return BillboardNativeAdDestroyInfo(
            mediationAdId = mediationAdId ?: throw Util.missingProperty(
                "mediationAdId",
                "mediationAdId",
                reader
            ),
            adId = adId ?: throw Util.missingProperty("adId", "adId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BillboardNativeAdDestroyInfo?) {
        // Null values are rejected here, so writing a nullable value needs the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // mediationAdId is always written before adId.
        writer.beginObject()
        writer.name("mediationAdId")
        stringAdapter.toJson(writer, value_.mediationAdId)
        writer.name("adId")
        stringAdapter.toJson(writer, value_.adId)
        writer.endObject()
    }
}
