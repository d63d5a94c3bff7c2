/*
 * Reads and writes the banner ad network config as a JSON object with the same five keys as the
 * app-open form. Construction prepares the name table and the String, Time and AdOptions
 * delegates. fromJson gathers values until the object ends, then checks required fields and builds
 * the result. toJson emits every field, options included, in a fixed order.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.core.utils.common.Time

class RawAdNetworkAdConfig_BannerJsonAdapter(moshi: Moshi) : JsonAdapter<RawAdNetworkAdConfig.Banner>() {

    /**
     * selectName returns the position in this list, and the branches 0 to 4 below depend on that
     * order.
     */
    private val names: JsonReader.Options = JsonReader.Options.of("adNetwork", "zoneId", "gapTime", "timeout", "options")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adNetwork")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "gapTime")
    private val optionsAdapter: JsonAdapter<AdOptions> = moshi.adapter(AdOptions::class.java, emptySet(), "options")

    override fun fromJson(reader: JsonReader): RawAdNetworkAdConfig.Banner {
        reader.beginObject()
        var adNetwork: String? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options: AdOptions? = null
        // The loop ends only when the object has no more keys, so endObject afterwards always
        // finds the closing brace.
        while (reader.hasNext()) {
            when (reader.selectName(names)) {
                0 -> {
                    // A key that is present with a null value throws unexpectedNull, which is
                    // separate from the missingProperty error for a key that never appears.
                    adNetwork = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adNetwork",
                        "adNetwork",
                        reader)
                }
                1 -> {
                    zoneId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                }
                2 -> {
                    gapTime = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gapTime", "gapTime", reader)
                }
                3 -> {
                    timeout = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                }
                4 -> {
                    // The reported property name here is "options_", while the JSON key is
                    // "options".
                    options = optionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_",
                        "options",
                        reader)
                }
                -1 -> {
                    // When no name matches, selectName leaves the name unread, so both the name
                    // and its value must be skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Omitting options selects the constructor without it. For example, JSON with only
        // adNetwork, zoneId, gapTime and timeout takes the else branch. Leaving out zoneId fails
        // with missingProperty for zoneId.
        return if (options != null) {
            RawAdNetworkAdConfig.Banner(adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                options)
        } else {
            RawAdNetworkAdConfig.Banner(adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                timeout ?: throw Util.missingProperty("timeout", "timeout", reader))
        }
    }

    override fun toJson(writer: JsonWriter, value: RawAdNetworkAdConfig.Banner?) {
        // A null banner is refused here rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adNetwork")
        stringAdapter.toJson(writer, value.adNetwork)
        writer.name("zoneId")
        stringAdapter.toJson(writer, value.zoneId)
        writer.name("gapTime")
        timeAdapter.toJson(writer, value.gapTime)
        writer.name("timeout")
        timeAdapter.toJson(writer, value.timeout)
        writer.name("options")
        optionsAdapter.toJson(writer, value.options)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 49 is 21 characters of prefix plus 27 for "RawAdNetworkAdConfig.Banner"
        // plus the closing parenthesis.
        return buildString(capacity = 49) {
            append("GeneratedJsonAdapter(").append("RawAdNetworkAdConfig.Banner").append(')')
        }
    }
}
