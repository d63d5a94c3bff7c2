/*
 * Converts one exception entry between JSON and SentryEventModel.ExceptionModel.Item. fromJson
 * reads the text keys type, value and module through a single string adapter. It passes the nested
 * "stacktrace" object to the adapter Moshi supplies for StackTraceModel. toJson writes the four
 * keys back in the same order. Only stacktrace is required.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEventModel_ExceptionModel_ItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEventModel.ExceptionModel.Item>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "value", "module", "stacktrace"
    )

    /**
     * The "type" argument is only a field label passed to Moshi. This one adapter serves all three
     * text keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "type"
    )

    private val stackTraceModelAdapter: JsonAdapter<SentryEventModel.ExceptionModel.Item.StackTraceModel?> =
        moshi.adapter(
            SentryEventModel.ExceptionModel.Item.StackTraceModel::class.java,
            emptySet(), "stacktrace"
        )

    override fun fromJson(reader: JsonReader): SentryEventModel.ExceptionModel.Item {
        var type: String? = null
        var value: String? = null
        var module: String? = null
        var stacktrace: SentryEventModel.ExceptionModel.Item.StackTraceModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                1 -> value = stringAdapter.fromJson(reader)
                2 -> module = stringAdapter.fromJson(reader)
                // The nested object is read in place by the adapter Moshi supplies for
                // StackTraceModel. A null stacktrace is rejected at once.
                3 -> stacktrace = stackTraceModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "stacktrace", "stacktrace", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"IOException","stacktrace":{"frames":[]}} gives type "IOException",
        // value and module null, and the stacktrace decoded from {"frames":[]}. Without
        // "stacktrace" this throws missingProperty.
        return SentryEventModel.ExceptionModel.Item(
            type, value, module, stacktrace ?: throw Util.missingProperty(
                "stacktrace", "stacktrace", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: SentryEventModel.ExceptionModel.Item?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Text keys are written even when their value is null. The writer's serializeNulls setting
        // decides whether they appear.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("module")
        stringAdapter.toJson(writer, value_.module)
        writer.name("stacktrace")
        stackTraceModelAdapter.toJson(writer, value_.stacktrace)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SentryEventModel.ExceptionModel.Item)"
    }
}
