/*
 * Converts an interstitial ad network config between JSON objects and
 * AdNetworkAdConfig.Interstitial with Moshi, handing each field to a nested adapter taken from the
 * Moshi instance at construction. fromJson reads keys in any order into nullable locals, matching
 * names through the options table, and builds the object only after the whole JSON object is
 * consumed. toJson writes the five fields back in a fixed order. All five fields are required when
 * reading, and an explicit JSON null for any of them is rejected.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time

internal class AdNetworkAdConfig_InterstitialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdNetworkAdConfig.Interstitial>() {
    /**
     * Position in this list is the index selectName returns, so the when branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adNetwork", "zoneId",
            "gapTime", "timeout", "options")

    private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> =
            moshi.adapter(AdNetwork.Name::class.java, emptySet(), "adNetwork")

    private val zoneIdAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "zoneId")

    /**
     * Shared by gapTime and timeout, since both are Time values.
     */
    private val timeAdapter: JsonAdapter<Time> =
            moshi.adapter(Time::class.java, emptySet(), "gapTime")

    private val optionsAdapter: JsonAdapter<AdOptions> =
            moshi.adapter(AdOptions::class.java, emptySet(), "options")

    override fun fromJson(reader: JsonReader): AdNetworkAdConfig.Interstitial {
        // Locals stay null until their key is read; if a key appears twice, the later value
        // overwrites the earlier one.
        var adNetwork: AdNetwork.Name? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options_: AdOptions? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key with a JSON null value throws right away, unlike an absent key,
                // which is only reported after the object ends.
                0 -> adNetwork = adNetworkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adNetwork", "adNetwork", reader)
                1 -> zoneId = zoneIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                2 -> gapTime = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("gapTime", "gapTime", reader)
                3 -> timeout = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                4 -> options_ = optionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("options_", "options", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field is required: an absent one throws missingProperty, checked in parameter
        // order, so with both zoneId and timeout missing the error names zoneId.
        return AdNetworkAdConfig.Interstitial(
                adNetwork = adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                gapTime = gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                options = options_ ?: throw Util.missingProperty("options_", "options", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdNetworkAdConfig.Interstitial?) {
        // Nulls are refused here; callers that need nullable output must wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adNetwork")
        adNetworkAdapter.toJson(writer, value_.adNetwork)
        writer.name("zoneId")
        zoneIdAdapter.toJson(writer, value_.zoneId)
        writer.name("gapTime")
        timeAdapter.toJson(writer, value_.gapTime)
        writer.name("timeout")
        timeAdapter.toJson(writer, value_.timeout)
        writer.name("options")
        optionsAdapter.toJson(writer, value_.options)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdNetworkAdConfig.Interstitial)"
}
