/*
 * Reads and writes UserIdResponse as a JSON object whose single "userId" field must be a non-null
 * string. Unknown fields are skipped when reading.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserIdResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserIdResponse>() {
    val options: JsonReader.Options = JsonReader.Options.of("userId")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    override fun fromJson(reader: JsonReader): UserIdResponse {
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "userId" and -1 for any name not in options.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here; if "userId" appears twice, the last value
                    // wins.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                            "userId", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached when "userId" never appeared, for example with the input {}.
        return UserIdResponse(userId ?: throw Util.missingProperty("userId", "userId", reader))
    }

    override fun toJson(writer: JsonWriter, value: UserIdResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.endObject()
    }

    /**
     * 36 is the exact length of the appended text, so the builder never grows.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(UserIdResponse)")
    }
}
