/*
 * Converts JSON objects to and from SentryEventModel.ExceptionModel, whose only key, "values",
 * holds a list of Item objects. The list adapter comes from Moshi for the parameterized List type
 * and hands each element to the adapter Moshi has for Item.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SentryEventModel_ExceptionModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEventModel.ExceptionModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("values")

    /**
     * Types.newParameterizedType builds the List<Item> type at runtime, because List::class.java
     * alone loses the element type to erasure.
     */
    private val listOfItemAdapter: JsonAdapter<List<SentryEventModel.ExceptionModel.Item>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SentryEventModel.ExceptionModel.Item::class.java
            ),
            emptySet(),
            "values"
        )

    override fun fromJson(reader: JsonReader): SentryEventModel.ExceptionModel {
        var values: List<SentryEventModel.ExceptionModel.Item>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both an explicit null and a missing "values" key fail. A decoded ExceptionModel
                // therefore always has a list, though that list may be empty.
                0 -> values = listOfItemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("values", "values", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SentryEventModel.ExceptionModel(
            values ?: throw Util.missingProperty(
                "values", "values", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: SentryEventModel.ExceptionModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Writes exactly one key, so unknown keys skipped during decoding are not reproduced.
        writer.beginObject()
        writer.name("values")
        listOfItemAdapter.toJson(writer, value_.values as List<SentryEventModel.ExceptionModel.Item>)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SentryEventModel.ExceptionModel)"
    }
}
