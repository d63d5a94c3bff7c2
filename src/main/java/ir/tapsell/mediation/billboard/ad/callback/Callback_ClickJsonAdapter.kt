/*
 * Converts Callback.Click values to and from a flat JSON object with the keys tag, url, tryCount,
 * successReport and failureReport. The value adapters are looked up from the Moshi instance once,
 * in the constructor, and reused on every call. fromJson gathers each key into a nullable local
 * and builds the object only after the whole JSON object has been consumed. toJson writes the
 * fields back in the same order as the options list.
 */
package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Callback_ClickJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Callback.Click>() {

    /**
     * Positions in this list are the indices that selectName returns, so reordering it without
     * renumbering the when branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "url", "tryCount", "successReport", "failureReport")

    /**
     * Shared by tag and url; the last argument only names the property that a failed lookup
     * reports.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "tag")

    /**
     * Uses the primitive int adapter, so a number with a fraction or outside the Int range fails
     * while reading instead of being truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "tryCount")

    /**
     * Serves both successReport and failureReport.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "successReport")

    /**
     * A repeated key overwrites the earlier value, and an explicit JSON null for any known key
     * throws a JsonDataException at once.
     */
    override fun fromJson(reader: JsonReader): Callback.Click {
        reader.beginObject()
        var tag: String? = null
        var url: String? = null
        var tryCount: Int? = null
        var successReport: Boolean? = null
        var failureReport: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tag = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tag", "tag",
                        reader)
                1 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url",
                        reader)
                2 -> tryCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tryCount", "tryCount",
                        reader)
                3 -> successReport = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("successReport", "successReport",
                        reader)
                4 -> failureReport = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("failureReport", "failureReport",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming both the name and its value leaves the reader at the next key, so
                    // extra keys are ignored rather than rejected.
                    reader.skipValue()
                }
            }
        }
        // Missing keys are checked only after endObject, in constructor-argument order, so with
        // both tag and url absent the error names tag.
        reader.endObject()
        return Callback.Click(
                tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                tryCount = tryCount ?: throw Util.missingProperty("tryCount", "tryCount", reader),
                successReport = successReport ?: throw Util.missingProperty("successReport",
                    "successReport", reader),
                failureReport = failureReport ?: throw Util.missingProperty("failureReport",
                    "failureReport", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Callback.Click?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five fields are written every time, so fromJson can read this output back.
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value.tag)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("tryCount")
        intAdapter.toJson(writer, value.tryCount)
        writer.name("successReport")
        booleanAdapter.toJson(writer, value.successReport)
        writer.name("failureReport")
        booleanAdapter.toJson(writer, value.failureReport)
        writer.endObject()
    }

    /**
     * Capacity 36 is the exact label length: 21 characters of prefix, 14 for Callback.Click and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Callback.Click").append(')')
    }
}
