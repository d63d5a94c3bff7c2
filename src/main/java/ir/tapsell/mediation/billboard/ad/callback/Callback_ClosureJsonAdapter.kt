/*
 * Reads and writes Callback.Closure as a JSON object holding tag, url, tryCount, successReport and
 * failureReport. Its shape and rules match the Click adapter. Nested adapters are resolved from
 * Moshi when the adapter is constructed. fromJson fills nullable locals key by key and only builds
 * the result after the object ends. toJson emits all five keys in fixed order.
 */
package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Callback_ClosureJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Callback.Closure>() {

    /**
     * The when branches in fromJson depend on this order, since selectName returns an index into
     * this list, or -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "url", "tryCount", "successReport", "failureReport")

    /**
     * One string adapter handles both tag and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "tag")

    /**
     * Reading goes through the primitive int adapter, so values like 2.5 or numbers beyond the Int
     * range throw instead of being coerced.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "tryCount")

    /**
     * The same boolean adapter reads and writes both report flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "successReport")

    /**
     * A JSON null on a known key fails immediately through unexpectedNull, while an absent key
     * fails only at the end; a key seen twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): Callback.Closure {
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
                    // Skipping the value as well as the name keeps the reader in step, so
                    // unrecognised keys never cause a failure.
                    reader.skipValue()
                }
            }
        }
        // The required-field checks run in argument order after the object is closed, so the first
        // absent property in that order is the one reported.
        reader.endObject()
        return Callback.Closure(
                tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                tryCount = tryCount ?: throw Util.missingProperty("tryCount", "tryCount", reader),
                successReport = successReport ?: throw Util.missingProperty("successReport",
                    "successReport", reader),
                failureReport = failureReport ?: throw Util.missingProperty("failureReport",
                    "failureReport", reader)
        )
    }

    /**
     * A null value throws a NullPointerException instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Callback.Closure?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written unconditionally, producing the same five keys that fromJson
        // requires.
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
     * The buffer holds exactly 38 characters: 21 for the prefix, 16 for Callback.Closure and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Callback.Closure").append(')')
    }
}
