/*
 * Converts Header1Model to and from a JSON object with the keys event_id, sent_at and dsn. Reading
 * matches each key against a prebuilt option list and collects the values into nullable locals.
 * The model is built only after the object closes, so all three keys must be present and non-null,
 * while unknown keys are skipped. Writing emits the three keys in a fixed order through one shared
 * String adapter.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Header1ModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Header1Model>() {
    /**
     * selectName returns the position of a key in this list, so 0 is event_id, 1 is sent_at and 2
     * is dsn, and the when branches below rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event_id", "sent_at", "dsn")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "eventId")

    override fun fromJson(reader: JsonReader): Header1Model {
        var eventId: String? = null
        var time: String? = null
        var dsn: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. An explicit JSON null throws here
                // instead of leaving the field unset.
                0 -> eventId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventId", "event_id", reader
                    )
                1 -> time =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "time", "sent_at", reader
                    )
                2 -> dsn =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "dsn", "dsn", reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and that throws missingProperty naming
        // both the property and its JSON key.
        return Header1Model(
            eventId = eventId
                ?: throw Util.missingProperty("eventId", "event_id", reader),
            time = time
                ?: throw Util.missingProperty("time", "sent_at", reader),
            dsn = dsn
                ?: throw Util.missingProperty("dsn", "dsn", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Header1Model?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event_id")
        stringAdapter.toJson(writer, value_.eventId)
        writer.name("sent_at")
        stringAdapter.toJson(writer, value_.time)
        writer.name("dsn")
        stringAdapter.toJson(writer, value_.dsn)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Header1Model").append(')')
    }
}
