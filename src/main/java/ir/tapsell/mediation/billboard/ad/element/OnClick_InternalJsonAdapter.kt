/*
 * Converts OnClick.Internal to and from a JSON object with one required field, action. The action
 * value is read and written through Moshi's adapter for the Action enum. Unknown names are skipped
 * together with their values.
 */
package ir.tapsell.mediation.billboard.ad.element

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Reads and writes OnClick.Internal (action); every property is required. */
internal class OnClick_InternalJsonAdapter(moshi: Moshi) : JsonAdapter<OnClick.Internal>() {
    private val options: JsonReader.Options = JsonReader.Options.of("action")
    private val actionAdapter: JsonAdapter<OnClick.Internal.Action> = moshi.adapter(OnClick.Internal.Action::class.java, emptySet(), "action")

    override fun fromJson(reader: JsonReader): OnClick.Internal {
        var action: OnClick.Internal.Action? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is action and -1 is an unknown name. How an unrecognized action string
                // is handled is decided by the enum adapter. A JSON null throws here.
                0 -> action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked after endObject, so an object with no action, such as {}, throws missingProperty
        // once fully read.
        return OnClick.Internal(
            action ?: throw Util.missingProperty("action", "action", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OnClick.Internal?) {
        // A null value is refused here, so callers that need to write a nullable value must wrap
        // this adapter.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OnClick.Internal)"
}
