/*
 * Converts AdResponseModel.PageModel.PauseLayout to and from JSON for Moshi. The constructor asks
 * the Moshi instance for one delegate adapter per property. fromJson reads the object's keys in
 * any order into nullable locals and builds the value only after the whole object has been
 * consumed. toJson writes the four properties in a fixed order. Keys outside the four known names
 * are read past and dropped.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime

/** Reads and writes AdResponseModel.PageModel.PauseLayout (appearTime, dismissTime, windowDimLevel, elements); every property is required. */
internal class AdResponseModel_PageModel_PauseLayoutJsonAdapter(moshi: Moshi) : JsonAdapter<AdResponseModel.PageModel.PauseLayout>() {
    /**
     * selectName returns the index of the matched name in this list, so the order here must match
     * the when branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appearTime", "dismissTime", "windowDimLevel", "elements")
    private val appearTimeAdapter: JsonAdapter<List<TriggerTime>> = moshi.adapter(Types.newParameterizedType(List::class.java, TriggerTime::class.java), emptySet(), "appearTime")
    private val dismissTimeAdapter: JsonAdapter<List<TriggerTime>> = moshi.adapter(Types.newParameterizedType(List::class.java, TriggerTime::class.java), emptySet(), "dismissTime")
    private val windowDimLevelAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "windowDimLevel")
    private val elementsAdapter: JsonAdapter<List<ElementModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, ElementModel::class.java), emptySet(), "elements")

    override fun fromJson(reader: JsonReader): AdResponseModel.PageModel.PauseLayout {
        // Each local starts as null, so a null after the loop means the key never appeared, and
        // the constructor call below reports it as missing.
        var appearTime: List<TriggerTime>? = null
        var dismissTime: List<TriggerTime>? = null
        var windowDimLevel: Float? = null
        var elements: List<ElementModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is assigned twice, so the later value wins.
            when (reader.selectName(options)) {
                // A key present with an explicit JSON null fails here with unexpectedNull, before
                // the loop ends, rather than being reported as missing.
                0 -> appearTime = appearTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appearTime", "appearTime", reader)
                1 -> dismissTime = dismissTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dismissTime", "dismissTime", reader)
                2 -> windowDimLevel = windowDimLevelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windowDimLevel", "windowDimLevel", reader)
                3 -> elements = elementsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elements", "elements", reader)
                -1 -> {
                    // Unknown key: skipName then skipValue consume both the name and its whole
                    // value, even a nested object or array, so extra server fields do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the value is built, so that the reader is left past
        // this object for the caller.
        reader.endObject()
        // The checks run in argument order, so with several keys absent the error names the first
        // of appearTime, dismissTime, windowDimLevel and elements.
        return AdResponseModel.PageModel.PauseLayout(
            appearTime ?: throw Util.missingProperty("appearTime", "appearTime", reader),
            dismissTime ?: throw Util.missingProperty("dismissTime", "dismissTime", reader),
            windowDimLevel ?: throw Util.missingProperty("windowDimLevel", "windowDimLevel", reader),
            elements ?: throw Util.missingProperty("elements", "elements", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AdResponseModel.PageModel.PauseLayout?) {
        // A null value throws instead of writing JSON null; callers that need null must use the
        // nullSafe wrapper of this adapter.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        // Output key order is always appearTime, dismissTime, windowDimLevel, elements, whatever
        // order the input had.
        writer.beginObject()
        writer.name("appearTime")
        appearTimeAdapter.toJson(writer, value.appearTime)
        writer.name("dismissTime")
        dismissTimeAdapter.toJson(writer, value.dismissTime)
        writer.name("windowDimLevel")
        windowDimLevelAdapter.toJson(writer, value.windowDimLevel)
        writer.name("elements")
        elementsAdapter.toJson(writer, value.elements)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdResponseModel.PageModel.PauseLayout)"
}
