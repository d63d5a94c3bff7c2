/*
 * Reads and writes TriggerTime.ElementRelative as a JSON object with the keys elementTag, state,
 * delay and id. elementTag and state must be present and non-null. delay may be left out to take
 * its constructor default. id is not a constructor argument; it is set on the built object
 * afterwards. When delay is absent, the defaults-aware constructor is found by reflection once and
 * kept in cachedConstructor.
 */
package ir.tapsell.mediation.billboard.ad.draw.timing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

class TriggerTime_ElementRelativeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TriggerTime.ElementRelative>() {
    private val options: JsonReader.Options = JsonReader.Options.of("elementTag", "state", "delay", "id")

    /**
     * Also reads and writes id, which is a String too.
     */
    private val elementTagAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "elementTag")

    private val stateAdapter: JsonAdapter<TriggerTime.ElementRelative.State> =
        moshi.adapter(TriggerTime.ElementRelative.State::class.java, emptySet(), "state")

    private val delayAdapter: JsonAdapter<Time> =
        moshi.adapter(Time::class.java, emptySet(), "delay")

    @Volatile
    private var cachedConstructor: Constructor<TriggerTime.ElementRelative>? = null

    override fun fromJson(reader: JsonReader): TriggerTime.ElementRelative {
        var elementTag: String? = null
        var state: TriggerTime.ElementRelative.State? = null
        var delay: Time? = null
        var id: String? = null
        // Only bit 4 is ever cleared, marking delay as the third constructor parameter; elementTag
        // and state are not tracked in the mask and are checked for null instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here at once; it is not treated like an absent
                    // key.
                    elementTag = elementTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elementTag", "elementTag", reader)
                }

                1 -> {
                    state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
                            reader)
                }

                2 -> {
                    delay = delayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delay", "delay",
                            reader)
                    mask0 = mask0 and (4.inv())
                }

                3 -> {
                    id = elementTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: TriggerTime.ElementRelative
        // -1 with bit 4 cleared is -5, meaning delay was read and the plain constructor can take
        // all three values.
        if (mask0 == -5) {
            result = TriggerTime.ElementRelative(
                elementTag = elementTag ?: throw Util.missingProperty("elementTag", "elementTag", reader),
                state = state ?: throw Util.missingProperty("state", "state", reader),
                delay = delay as Time
            )
        } else {
            // Reaching here means delay was absent and mask0 is still -1, so the null passed for
            // delay is replaced by its default. A missing elementTag or state still throws
            // missingProperty before the constructor runs.
            val localConstructor = cachedConstructor ?: TriggerTime.ElementRelative::class.java
                .getDeclaredConstructor(
                    String::class.java, TriggerTime.ElementRelative.State::class.java,
                    Time::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { cachedConstructor = it }
            result = localConstructor.newInstance(
                elementTag ?: throw Util.missingProperty("elementTag", "elementTag", reader),
                state ?: throw Util.missingProperty("state", "state", reader),
                delay,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
        // When the JSON had no id key, the object keeps the id it got during construction;
        // otherwise the parsed value overwrites it.
        result.id = id ?: result.id
        return result
    }

    override fun toJson(writer: JsonWriter, value: TriggerTime.ElementRelative?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("elementTag")
        elementTagAdapter.toJson(writer, value.elementTag)
        writer.name("state")
        stateAdapter.toJson(writer, value.state)
        writer.name("delay")
        delayAdapter.toJson(writer, value.delay)
        writer.name("id")
        elementTagAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * 49 is the exact length: 21 for the prefix, 27 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("TriggerTime.ElementRelative").append(')')
    }
}
