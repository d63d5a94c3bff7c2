/*
 * Converts SessionActivity to and from JSON in Moshi's generated-adapter style. fromJson reads the
 * fields in any order, matching names through the options table, hands each value to the String,
 * Time or Long adapter and skips unknown keys. After the object closes it builds the instance,
 * failing if any field never appeared. toJson writes all four fields in a fixed order.
 */
package ir.tapsell.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.core.utils.common.Time

class SessionActivityJsonAdapter(moshi: Moshi) : JsonAdapter<SessionActivity>() {
    /**
     * selectName returns the index in this list, 0 for name up to 3 for duration, or -1 for any
     * other key. The order must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "startTime",
        "originalStartTime", "duration")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")
    /**
     * The same Time adapter reads and writes both startTime and originalStartTime.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
        "startTime")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "duration")

    override fun toString(): String = "GeneratedJsonAdapter(" + "SessionActivity" + ")"

    override fun fromJson(reader: JsonReader): SessionActivity {
        var name: String? = null
        var startTime: Time? = null
        var originalStartTime: Time? = null
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(this.options)) {
                // An explicit JSON null fails at once with unexpectedNull instead of leaving the
                // field unset.
                0 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader)
                1 -> startTime = this.timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "startTime", "startTime", reader)
                2 -> originalStartTime = this.timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "originalStartTime", "originalStartTime", reader)
                3 -> duration = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "duration", "duration", reader)
                -1 -> {
                    // An unknown key is dropped along with its value. For example,
                    // {"name":"a","extra":1,...} ignores extra.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared raises missingProperty. For example, an object with no
        // "duration" fails here after the whole object has been read.
        return SessionActivity(name ?: throw Util.missingProperty("name", "name",
            reader), startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            originalStartTime ?: throw Util.missingProperty("originalStartTime",
                "originalStartTime", reader), duration ?: throw Util.missingProperty("duration",
            "duration", reader))
    }

    override fun toJson(writer: JsonWriter, value: SessionActivity?) {
        if (value == null) {
            // A null value is rejected; writing JSON null needs the adapter wrapped with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("startTime")
        this.timeAdapter.toJson(writer, value.startTime)
        writer.name("originalStartTime")
        this.timeAdapter.toJson(writer, value.originalStartTime)
        writer.name("duration")
        this.longAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}
