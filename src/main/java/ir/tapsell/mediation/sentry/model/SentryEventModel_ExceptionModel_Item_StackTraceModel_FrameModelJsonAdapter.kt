/*
 * Converts a stack frame between a JSON object and
 * SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel, in both directions, through
 * Moshi. fromJson matches each key against options by index and decodes its value with one of the
 * adapters held as fields. It builds the frame only after the object is closed. toJson writes the
 * same five keys in a fixed order. Only filename may be absent or null; the other four are
 * required.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEventModel_ExceptionModel_Item_StackTraceModel_FrameModelJsonAdapter(moshi: Moshi) : JsonAdapter<Any>() {
    /**
     * fromJson's when-branches switch on the index order here, so adding or reordering a key means
     * renumbering those branches too.
     */
    val options: JsonReader.Options = JsonReader.Options.of("filename","module","in_app","function","lineno")

    val filenameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "filename")

    val moduleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "module")

    /**
     * Built from the primitive boolean type to match the non-null inApp property;
     * lineNumberAdapter below is built the same way for Int.
     */
    val inAppAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "inApp")

    val lineNumberAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "lineNumber")

    override fun fromJson(reader: JsonReader): Any {
        reader.beginObject()
        var filename: String? = null
        var module: String? = null
        var inApp: Boolean? = null
        var function: String? = null
        var lineNumber: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> filename = filenameAdapter.fromJson(reader)
                // For a required key, an explicit JSON null becomes a JsonDataException that names
                // both the property and the JSON key. The function key reuses moduleAdapter
                // because both are Strings.
                1 -> module = moduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("module", "module", reader)
                2 -> inApp = inAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inApp", "in_app", reader)
                3 -> function = moduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("function", "function", reader)
                4 -> lineNumber = lineNumberAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineNumber", "lineno", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Keys that are absent from the object are caught here instead. For
        // {"module":"m","in_app":true,"function":"f"}, lineNumber is still null, so
        // missingProperty("lineNumber", "lineno") is thrown. A missing filename just passes null.
        return SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel(filename, module
                ?: throw Util.missingProperty("module", "module", reader), inApp
                ?: throw Util.missingProperty("inApp", "in_app", reader), function
                ?: throw Util.missingProperty("function", "function", reader), lineNumber
                ?: throw Util.missingProperty("lineNumber", "lineno", reader))
    }

    override fun toJson(writer: JsonWriter?, value_: Any?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A value of any other type fails this cast with a ClassCastException.
        var value = value_ as SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel

        writer!!.beginObject()
        writer.name("filename")
        filenameAdapter.toJson(writer, value.filename)
        writer.name("module")
        moduleAdapter.toJson(writer, value.module)
        writer.name("in_app")
        inAppAdapter.toJson(writer, value.inApp)
        writer.name("function")
        moduleAdapter.toJson(writer, value.function)
        writer.name("lineno")
        lineNumberAdapter.toJson(writer, value.lineNumber)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(85)
        sb.append("GeneratedJsonAdapter(").append("SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel").append(")")
        return sb.toString()
    }
}
