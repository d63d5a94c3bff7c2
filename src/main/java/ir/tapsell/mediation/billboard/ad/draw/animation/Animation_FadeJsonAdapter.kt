/*
 * Converts Animation.Fade to and from JSON with Moshi's streaming reader and writer. fromJson
 * matches each key to an index through options and hands the value to a child adapter obtained
 * once at construction. toJson writes both keys in a fixed order.
 */
package ir.tapsell.mediation.billboard.ad.draw.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Reads and writes Animation.Fade (values, config); every property is required. */
internal class Animation_FadeJsonAdapter(moshi: Moshi) : JsonAdapter<Animation.Fade>() {
    private val options: JsonReader.Options = JsonReader.Options.of("values", "config")
    /**
     * Uses Float::class.javaObjectType because list elements are boxed Float, not primitive float.
     */
    private val valuesAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "values")
    private val configAdapter: JsonAdapter<AnimationConfig> = moshi.adapter(AnimationConfig::class.java, emptySet(), "config")

    override fun fromJson(reader: JsonReader): Animation.Fade {
        var values: List<Float>? = null
        var config: AnimationConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> values = valuesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values", "values", reader)
                1 -> config = configAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config", "config", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only after the whole object is read. A JSON null is caught
        // earlier, at its key, by unexpectedNull.
        return Animation.Fade(
            values ?: throw Util.missingProperty("values", "values", reader),
            config ?: throw Util.missingProperty("config", "config", reader)
        )
    }

    /**
     * The output keys follow this fixed order whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, value: Animation.Fade?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("values")
        valuesAdapter.toJson(writer, value.values)
        writer.name("config")
        configAdapter.toJson(writer, value.config)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Animation.Fade)"
}
