/*
 * Maps Callback.Custom to and from a JSON object that carries tag, url, tryCount, successReport,
 * failureReport and a nested triggerTime. Compared with the Click and Closure adapters, it adds a
 * sixth key whose value is delegated to a TriggerTime adapter. Moshi supplies every nested adapter
 * once, at construction. Parsing collects values into nullable locals and validates them only
 * after the object closes. Writing emits all six keys in the same order.
 */
package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime

internal class Callback_CustomJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Callback.Custom>() {

    /**
     * The index of each name here is what selectName returns, so triggerTime arrives as 5; any
     * name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "url", "tryCount", "successReport", "failureReport", "triggerTime")

    /**
     * Used for both tag and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "tag")

    /**
     * The primitive int adapter rejects fractional values and values outside the Int range while
     * reading.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "tryCount")

    /**
     * Shared by the two report flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "successReport")

    /**
     * Resolved when the adapter is built, so construction itself throws if Moshi cannot provide a
     * TriggerTime adapter.
     */
    private val triggerTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java, emptySet(),
            "triggerTime")

    /**
     * Each known key may appear in any order; a duplicate replaces the earlier value and an
     * explicit null throws a JsonDataException immediately.
     */
    override fun fromJson(reader: JsonReader): Callback.Custom {
        reader.beginObject()
        var tag: String? = null
        var url: String? = null
        var tryCount: Int? = null
        var successReport: Boolean? = null
        var failureReport: Boolean? = null
        var triggerTime: TriggerTime? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tag = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tag", "tag", reader)

                1 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)

                2 -> tryCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tryCount", "tryCount", reader)

                3 -> successReport = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("successReport", "successReport", reader)

                4 -> failureReport = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("failureReport", "failureReport", reader)

                // The nested object is parsed entirely by the TriggerTime adapter, which must
                // leave the reader after that value for the loop to continue.
                5 -> triggerTime = triggerTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("triggerTime", "triggerTime", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Dropping both the name and its value lets unknown keys pass without error.
                    reader.skipValue()
                }
            }
        }
        // Presence is checked only here, in argument order, so if tag and triggerTime are both
        // missing, the error names tag.
        reader.endObject()
        return Callback.Custom(
                tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                tryCount = tryCount ?: throw Util.missingProperty("tryCount", "tryCount", reader),
                successReport = successReport ?: throw Util.missingProperty("successReport",
                    "successReport", reader),
                failureReport = failureReport ?: throw Util.missingProperty("failureReport",
                    "failureReport", reader),
                triggerTime = triggerTime ?: throw Util.missingProperty("triggerTime",
                    "triggerTime", reader)
        )
    }

    /**
     * Null input is refused with a NullPointerException rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Callback.Custom?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written, with triggerTime last, so the output satisfies
        // fromJson's required-field checks.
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
        writer.name("triggerTime")
        triggerTimeAdapter.toJson(writer, value.triggerTime)
        writer.endObject()
    }

    /**
     * Capacity 37 equals the label length: 21 for the prefix, 15 for Callback.Custom and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Callback.Custom").append(')')
    }
}
