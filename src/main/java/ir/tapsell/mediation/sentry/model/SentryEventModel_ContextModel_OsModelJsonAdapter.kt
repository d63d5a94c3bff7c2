/*
 * Converts JSON objects to and from SentryEventModel.ContextModel.OsModel with Moshi's streaming
 * reader and writer. fromJson sends each key through the options table to a typed adapter and
 * builds the model once the object closes. toJson writes the four keys back in a fixed order. Only
 * versionCode is required; name, version and rooted may be absent or null.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEventModel_ContextModel_OsModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEventModel.ContextModel.OsModel>() {

    /**
     * Lookup table for selectName. Its order must match the when branches in fromJson, so
     * "versionCode" is index 2 and "rooted" is index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "version",
        "versionCode",
        "rooted"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "versionCode"
    )

    /**
     * javaObjectType asks for the boxed Boolean adapter, which lets a JSON null through as null,
     * so rooted stays optional.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "rooted"
        )

    override fun fromJson(reader: JsonReader): SentryEventModel.ContextModel.OsModel {
        var name: String? = null
        var version: String? = null
        var versionCode: Int? = null
        var rooted: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                1 -> version = stringAdapter.fromJson(reader)
                // A JSON null for versionCode is rejected here. An absent key is caught instead
                // when the model is built below.
                2 -> versionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "versionCode",
                    "versionCode",
                    reader
                )

                3 -> rooted = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"Android","versionCode":30,"x":1} gives name "Android", version null,
        // versionCode 30 and rooted null, and "x" is skipped. A repeated key keeps its last value.
        return SentryEventModel.ContextModel.OsModel(
            name,
            version,
            versionCode
                    ?: throw Util.missingProperty("versionCode", "versionCode", reader), rooted
        )
    }

    override fun toJson(writer: JsonWriter, value_: SentryEventModel.ContextModel.OsModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("versionCode")
        intAdapter.toJson(writer, value_.versionCode)
        writer.name("rooted")
        booleanAdapter.toJson(writer, value_.rooted)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SentryEventModel.ContextModel.OsModel)"
    }
}
