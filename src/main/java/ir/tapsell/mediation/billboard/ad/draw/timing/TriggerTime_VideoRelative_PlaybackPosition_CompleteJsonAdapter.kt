/*
 * Reads and writes TriggerTime.VideoRelative.PlaybackPosition.Complete, whose only JSON key is
 * delay. When delay is present, the plain constructor builds the object. When it is absent, the
 * defaults-aware constructor is used so the declared default applies; it is fetched by reflection
 * on first need and cached. An explicit null delay is rejected.
 */
package ir.tapsell.mediation.billboard.ad.draw.timing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

class TriggerTime_VideoRelative_PlaybackPosition_CompleteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TriggerTime.VideoRelative.PlaybackPosition.Complete>() {
    private val options: JsonReader.Options = JsonReader.Options.of("delay")

    private val delayAdapter: JsonAdapter<Time> =
        moshi.adapter(Time::class.java, emptySet(), "delay")

    @Volatile
    private var cachedConstructor:
            Constructor<TriggerTime.VideoRelative.PlaybackPosition.Complete>? =
                    null

    override fun fromJson(reader: JsonReader): TriggerTime.VideoRelative.PlaybackPosition.Complete {
        var delay: Time? = null
        // Bit 1 stands for delay. It stays set until the key is read, which makes -2 the value
        // checked below.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    delay = delayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delay", "delay",
                            reader)
                    mask0 = mask0 and (1.inv())
                }

                -1 -> {
                    // Any other key is skipped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return TriggerTime.VideoRelative.PlaybackPosition.Complete(
                delay = delay as Time
            )
        }
        // With delay absent, mask0 stays -1, so the null passed for delay is ignored and the
        // default is used. @Volatile lets a constructor cached on one thread be seen by others.
        val localConstructor = cachedConstructor ?:
                TriggerTime.VideoRelative.PlaybackPosition.Complete::class.java
                        .getDeclaredConstructor(Time::class.java, Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER
                                )
                        .also {
                            cachedConstructor = it
                        }
        return localConstructor.newInstance(
            delay,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: TriggerTime.VideoRelative.PlaybackPosition.Complete?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("delay")
        delayAdapter.toJson(writer, value.delay)
        writer.endObject()
    }

    /**
     * 73 is the exact length: 21 for the prefix, 51 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(73) {
        append("GeneratedJsonAdapter(").append("TriggerTime.VideoRelative.PlaybackPosition.Complete").append(')')
    }
}
