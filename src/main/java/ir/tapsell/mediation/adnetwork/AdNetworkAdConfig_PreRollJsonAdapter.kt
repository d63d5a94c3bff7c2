/*
 * Converts AdNetworkAdConfig.PreRoll objects to and from JSON objects using Moshi. The constructor
 * asks the supplied Moshi instance for one adapter per field type. fromJson and toJson hand each
 * field's value to those adapters. fromJson gathers fields in any order into local nullable
 * variables and builds the object only once all five have been seen. toJson writes the five keys
 * back in a fixed order.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.core.utils.common.Time

internal class AdNetworkAdConfig_PreRollJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdNetworkAdConfig.PreRoll>() {
    /**
     * The order of these names fixes the indexes that selectName returns in fromJson: 0 is
     * adNetwork and 4 is options. Reordering them means renumbering the when branches.
     */
    private val jsonOptions: JsonReader.Options = JsonReader.Options.of(
        "adNetwork", "zoneId", "gapTime", "timeout", "options",
    )
    private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> = moshi.adapter(
        AdNetwork.Name::class.java,
        emptySet(),
        "adNetwork"
    )
    private val zoneIdAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "zoneId"
    )
    /**
     * This single adapter handles both gapTime and timeout, because both fields are of type Time
     * and have no qualifier annotations.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet(),
        "gapTime"
    )
    private val optionsAdapter: JsonAdapter<AdOptions> = moshi.adapter(
        AdOptions::class.java,
        emptySet(),
        "options"
    )

    /**
     * Reads one JSON object, and a key that appears twice keeps its last value. A JSON null for a
     * known key throws at once. A missing key throws only after the whole object has been
     * consumed.
     */
    override fun fromJson(reader: JsonReader): AdNetworkAdConfig.PreRoll {
        var adNetwork: AdNetwork.Name? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options_: AdOptions? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.jsonOptions)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    adNetwork = this.adNetworkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adNetwork", "adNetwork", reader
                    )
                }

                1 -> {
                    zoneId =
                        this.zoneIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                }

                2 -> {
                    gapTime =
                        this.timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gapTime", "gapTime", reader)
                }

                3 -> {
                    timeout =
                        this.timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                }

                4 -> {
                    options_ =
                        this.optionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_", "options", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so input that lacks both zoneId and timeout
        // reports zoneId.
        return AdNetworkAdConfig.PreRoll(adNetwork = adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader), zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader), gapTime = gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader), timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader), options = options_ ?: throw Util.missingProperty("options_", "options", reader))
    }

    /**
     * A null value is rejected rather than written as JSON null. Every field is written, so the
     * output always contains all five keys.
     */
    override fun toJson(writer: JsonWriter, value_: AdNetworkAdConfig.PreRoll?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adNetwork")
        this.adNetworkAdapter.toJson(writer, value_.adNetwork)
        writer.name("zoneId")
        this.zoneIdAdapter.toJson(writer, value_.zoneId)
        writer.name("gapTime")
        this.timeAdapter.toJson(writer, value_.gapTime)
        writer.name("timeout")
        this.timeAdapter.toJson(writer, value_.timeout)
        writer.name("options")
        this.optionsAdapter.toJson(writer, value_.options)
        writer.endObject()
    }

    /**
     * 47 is the exact length of the result: 21 characters of prefix, 25 for
     * "AdNetworkAdConfig.PreRoll" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("AdNetworkAdConfig.PreRoll").append(')')
    }
}
