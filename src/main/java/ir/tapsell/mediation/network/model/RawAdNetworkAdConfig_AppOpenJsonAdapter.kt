/*
 * Converts the app-open ad network config between a JSON object and RawAdNetworkAdConfig.AppOpen
 * using Moshi. The key table and delegate adapters are built once, with one String adapter shared
 * by adNetwork and zoneId and one Time adapter shared by gapTime and timeout. fromJson collects
 * keys in any order into nullable locals and builds the object only after the whole JSON object is
 * consumed. toJson writes all five keys back.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.core.utils.common.Time

class RawAdNetworkAdConfig_AppOpenJsonAdapter(moshi: Moshi) : JsonAdapter<RawAdNetworkAdConfig.AppOpen>() {

    /**
     * Each name's position is the branch number that selectName returns in fromJson, so reordering
     * this list without changing the when branches sends values into the wrong fields.
     */
    private val names: JsonReader.Options = JsonReader.Options.of("adNetwork", "zoneId", "gapTime", "timeout", "options")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adNetwork")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "gapTime")
    private val optionsAdapter: JsonAdapter<AdOptions> = moshi.adapter(AdOptions::class.java, emptySet(), "options")

    override fun fromJson(reader: JsonReader): RawAdNetworkAdConfig.AppOpen {
        reader.beginObject()
        var adNetwork: String? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options: AdOptions? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(names)) {
                0 -> {
                    // An explicit JSON null for a present key fails at once instead of counting as
                    // absent.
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
                    options = optionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_",
                        "options",
                        reader)
                }
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Without options, the four-argument constructor is used, leaving options to that
        // constructor. The other four fields are required in both branches and are checked in
        // order, so only the first missing one is reported.
        return if (options != null) {
            RawAdNetworkAdConfig.AppOpen(adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                options)
        } else {
            RawAdNetworkAdConfig.AppOpen(adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                timeout ?: throw Util.missingProperty("timeout", "timeout", reader))
        }
    }

    override fun toJson(writer: JsonWriter, value: RawAdNetworkAdConfig.AppOpen?) {
        // Callers that need null output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // options is always written, so a parsed object written back always carries an options
        // key.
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
        // A capacity of 50 is the exact length: 21 characters for "GeneratedJsonAdapter(", 28 for
        // the type name and 1 for ")".
        return buildString(capacity = 50) {
            append("GeneratedJsonAdapter(").append("RawAdNetworkAdConfig.AppOpen").append(')')
        }
    }
}
