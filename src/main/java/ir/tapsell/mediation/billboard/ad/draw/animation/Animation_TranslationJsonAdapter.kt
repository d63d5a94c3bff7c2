/*
 * Converts Animation.Translation to and from JSON with Moshi's streaming reader and writer. The
 * two coordinate lists and the config each get a child adapter, obtained once at construction.
 * fromJson gathers the three values in any order and checks afterwards that all were present.
 * toJson always writes valuesOfX, valuesOfY, then config.
 */
package ir.tapsell.mediation.billboard.ad.draw.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Reads and writes Animation.Translation (valuesOfX, valuesOfY, config); every property is required. */
internal class Animation_TranslationJsonAdapter(moshi: Moshi) : JsonAdapter<Animation.Translation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("valuesOfX", "valuesOfY", "config")
    /**
     * valuesOfX and valuesOfY each get their own adapter of the same List<Float> type, boxed
     * through javaObjectType.
     */
    private val valuesOfXAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "valuesOfX")
    private val valuesOfYAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "valuesOfY")
    private val configAdapter: JsonAdapter<AnimationConfig> = moshi.adapter(AnimationConfig::class.java, emptySet(), "config")

    override fun fromJson(reader: JsonReader): Animation.Translation {
        var valuesOfX: List<Float>? = null
        var valuesOfY: List<Float>? = null
        var config: AnimationConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indexes follow options: 0 is valuesOfX, 1 is valuesOfY and 2 is config. A new
            // key must be added to options and given the next index here.
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the three keys throws unexpectedNull at that
                // key.
                0 -> valuesOfX = valuesOfXAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valuesOfX", "valuesOfX", reader)
                1 -> valuesOfY = valuesOfYAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valuesOfY", "valuesOfY", reader)
                2 -> config = configAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config", "config", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in constructor order. A body with only valuesOfX and config
        // reads through, then throws missingProperty for valuesOfY.
        return Animation.Translation(
            valuesOfX ?: throw Util.missingProperty("valuesOfX", "valuesOfX", reader),
            valuesOfY ?: throw Util.missingProperty("valuesOfY", "valuesOfY", reader),
            config ?: throw Util.missingProperty("config", "config", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Animation.Translation?) {
        // A null Translation throws here; only a nullSafe wrapper can write null.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("valuesOfX")
        valuesOfXAdapter.toJson(writer, value.valuesOfX)
        writer.name("valuesOfY")
        valuesOfYAdapter.toJson(writer, value.valuesOfY)
        writer.name("config")
        configAdapter.toJson(writer, value.config)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Animation.Translation)"
}
