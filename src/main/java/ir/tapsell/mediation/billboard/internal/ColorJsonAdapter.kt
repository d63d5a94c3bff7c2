package ir.tapsell.mediation.billboard.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import ir.tapsell.mediation.billboard.ad.Color

/**
 * Reads and writes colors as "#rrggbb" or "#aarrggbb" strings, delegating both directions to
 * ColorFormatter.
 */
internal class ColorJsonAdapter : JsonAdapter<Color.Jsonized>() {
    override fun fromJson(reader: JsonReader): Color.Jsonized? {
        return when (reader.peek()) {
            JsonReader.Token.STRING -> {
                // A malformed string is rethrown as JsonDataException, so getOrNull only returns
                // on success; any non-string token is skipped and yields null.
                runCatching { Color.Jsonized(ColorFormatter.parse(reader.nextString())) }
                    .onFailure { throw JsonDataException(it) }
                    .getOrNull()
            }
            else -> {
                reader.skipValue()
                null
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Color.Jsonized?) {
        // A null value fails here with IllegalStateException instead of writing JSON null.
        check(value != null)
        writer.value(ColorFormatter.format(value.color))
    }
}
