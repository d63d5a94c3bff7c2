/*
 * Converts RawAdNetworkConfig to and from JSON with Moshi. fromJson reads the four known keys in
 * any order into locals and skips unknown keys. name and appKey must be present and non-null. A
 * bitmask records whether appId and timeout were seen. When both were seen it calls the primary
 * constructor directly; otherwise it calls the synthetic defaults constructor, which is looked up
 * by reflection and cached, so absent fields take their declared defaults. toJson writes the same
 * four keys in a fixed order.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

class RawAdNetworkConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawAdNetworkConfig>() {
    /**
     * selectName returns a name's index in this list, so this order must match the branch numbers
     * in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "appKey", "appId", "timeout")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
        "timeout")

    /**
     * Cached after the first reflective lookup, so later decodes that lack an optional key skip
     * getDeclaredConstructor; volatile makes the stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<RawAdNetworkConfig>? = null

    override fun fromJson(reader: JsonReader): RawAdNetworkConfig {
        reader.beginObject()

        var name: String? = null
        var appKey: String? = null
        var appId: String? = null
        var timeout: Time? = null
        // Starts as all ones. A cleared bit marks a parameter given explicitly, and a set bit
        // leaves that parameter to its default in the synthetic constructor.
        var mask = 0xffffffff.toInt()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here; an absent name is caught later by missingProperty.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name","name", reader)
                1 -> appKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "appKey", reader)
                2 -> {
                    appId = idAdapter.fromJson(reader)
                    // Clears bit 2 (appId, the third parameter) even when the JSON value is null,
                    // so an explicit null is passed instead of any default.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    timeout = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    // skipName then skipValue consume the whole unknown pair, so the loop resumes
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xfffffff3 is all ones with bits 2 and 3 cleared, meaning both appId and timeout were
        // read. For example, JSON lacking timeout leaves the mask at 0xfffffffb and takes the
        // reflective branch.
        return if (mask == 0xfffffff3.toInt()) {
            RawAdNetworkConfig(
                name ?: throw Util.missingProperty("name", "name", reader),
                appKey ?: throw Util.missingProperty("key", "appKey", reader),
                appId,
                timeout as Time
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor instead
            val constructor = constructorRef ?: RawAdNetworkConfig::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Time::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // timeout may be null here; with bit 3 still set, the constructor substitutes its
            // default. The trailing null fills the marker parameter.
            constructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                appKey ?: throw Util.missingProperty("key", "appKey", reader),
                appId,
                timeout,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RawAdNetworkConfig?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("appKey")
        stringAdapter.toJson(writer, value.appKey)
        writer.name("appId")
        idAdapter.toJson(writer, value.appId)
        writer.name("timeout")
        timeAdapter.toJson(writer, value.timeout)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(40)
            .append("GeneratedJsonAdapter(")
            .append("RawAdNetworkConfig")
            .append(')')
            .toString()
}
