/*
 * Reads and writes SentryEventModel.ModulesModel as a JSON object with the single key "Tapsell",
 * which maps to the tapsellVersion property. fromJson and toJson share one String adapter. The key
 * is required: it fails whether it is absent or null.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEventModel_ModulesModelJsonAdapter(moshi: Moshi) : JsonAdapter<Any>() {
    val options: JsonReader.Options = JsonReader.Options.of("Tapsell")

    val tapsellVersionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tapsellVersion")

    override fun fromJson(reader: JsonReader): Any {
        reader.beginObject()
        var tapsellVersion: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A "Tapsell" value of null throws here at once. Any other key is skipped along
                // with its value, so {"Tapsell":"x","extra":1} yields ModulesModel("x").
                0 -> tapsellVersion = tapsellVersionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tapsellVersion", "Tapsell", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This runs only after endObject, so a missing "Tapsell" key is reported once the whole
        // object has been read.
        return SentryEventModel.ModulesModel(tapsellVersion
                ?: throw Util.missingProperty("tapsellVersion", "Tapsell", reader))
    }

    override fun toJson(writer: JsonWriter?, value_: Any?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        var value = value_ as SentryEventModel.ModulesModel

        writer!!.beginObject()
        writer.name("Tapsell")
        tapsellVersionAdapter.toJson(writer, value.tapsellVersion)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(51)
        sb.append("GeneratedJsonAdapter(").append("SentryEventModel.ModulesModel").append(")")
        return sb.toString()
    }
}
