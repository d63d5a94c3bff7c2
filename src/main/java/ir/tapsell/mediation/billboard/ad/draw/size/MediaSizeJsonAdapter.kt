/*
 * Converts MediaSize to and from JSON with the optional fields portrait and landscape. fromJson
 * starts from a default MediaSize and replaces only the orientations present in the input. It
 * reads both orientations with one shared MediaOrientationSize adapter and skips unknown names.
 * toJson always writes both orientations.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Reads and writes MediaSize; a missing orientation takes its default. */
internal class MediaSizeJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSize>() {
    private val options: JsonReader.Options = JsonReader.Options.of("portrait", "landscape")
    /**
     * A single adapter serves both fields, because both have the same MediaOrientationSize type.
     */
    private val orientationSizeAdapter: JsonAdapter<MediaSize.MediaOrientationSize> =
        moshi.adapter(MediaSize.MediaOrientationSize::class.java, emptySet(), "portrait")

    override fun fromJson(reader: JsonReader): MediaSize {
        // Taking the defaults from MediaSize() keeps them in one place. For example,
        // {"portrait":{...}} yields the read portrait plus the default landscape.
        val defaults = MediaSize()
        var portrait = defaults.portrait
        var landscape = defaults.landscape
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for either orientation throws rather than falling back to the
                // default. Only a missing name keeps the default.
                0 -> portrait = orientationSizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("portrait", "portrait", reader)
                1 -> landscape = orientationSizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("landscape", "landscape", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MediaSize(portrait, landscape)
    }

    override fun toJson(writer: JsonWriter, value: MediaSize?) {
        // A null value is refused here, so callers that need to write a nullable value must wrap
        // this adapter.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("portrait")
        orientationSizeAdapter.toJson(writer, value.portrait)
        writer.name("landscape")
        orientationSizeAdapter.toJson(writer, value.landscape)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaSize)"
}
