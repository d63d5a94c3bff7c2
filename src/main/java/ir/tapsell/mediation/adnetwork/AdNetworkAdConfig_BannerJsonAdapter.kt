/*
 * Reads and writes AdNetworkAdConfig.Banner as a JSON object with the keys adNetwork, zoneId,
 * gapTime, timeout and options. Each value goes through an adapter taken from the supplied Moshi.
 * fromJson gathers the values into nullable locals while walking the object and constructs the
 * Banner only after endObject, throwing when any key is missing or null. toJson writes the five
 * keys in one fixed order and throws on a null value.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.core.utils.common.Time

class AdNetworkAdConfig_BannerJsonAdapter(moshi: Moshi) : JsonAdapter<AdNetworkAdConfig.Banner>() {
    /**
     * selectName returns each name's position here, 0 to 4, and those positions are what the when
     * branches in fromJson test, so the two lists must stay aligned.
     */
    private val nameOptions = JsonReader.Options.of(
        "adNetwork",
        "zoneId",
        "gapTime",
        "timeout",
        "options"
    )

    private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> =
        moshi.adapter(
            AdNetwork.Name::class.java,
            emptySet(), "adNetwork"
        )

    private val zoneIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "zoneId"
        )

    /**
     * Both gapTime and timeout are read and written through this single Time adapter.
     */
    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter(
            Time::class.java,
            emptySet(), "gapTime"
        )

    private val optionsAdapter: JsonAdapter<AdOptions> =
        moshi.adapter(
            AdOptions::class.java,
            emptySet(), "options"
        )

    /**
     * An explicit null under any known key throws unexpectedNull right away. A key that is absent
     * is detected only after the whole object is read, through missingProperty. Duplicate keys
     * leave the last value read.
     */
    override fun fromJson(reader: JsonReader): AdNetworkAdConfig.Banner? {
        reader.beginObject()
        var adNetwork: AdNetwork.Name? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options: AdOptions? = null
        while (reader.hasNext()) {
            when (reader.selectName(nameOptions)) {
                0 -> adNetwork =
                    adNetworkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adNetwork", "adNetwork", reader)

                1 -> zoneId =
                    zoneIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)

                2 -> gapTime =
                    timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("gapTime", "gapTime", reader)

                3 -> timeout =
                    timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeout", "timeout", reader)

                4 -> options = optionsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("options_", "options", reader)

                -1 -> {
                    // Unknown keys are dropped along with their values, so the JSON may carry
                    // extra fields without causing an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing properties are checked in argument order, so an object that lacks both zoneId
        // and options reports zoneId first.
        return AdNetworkAdConfig.Banner(
            adNetwork = adNetwork
                ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
            zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
            gapTime = gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
            timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
            options = options ?: throw Util.missingProperty("options_", "options", reader)
        )
    }

    /**
     * A null value throws, so nullable fields must be written through nullSafe() on this adapter.
     */
    override fun toJson(writer: JsonWriter, value: AdNetworkAdConfig.Banner?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adNetwork")
        adNetworkAdapter.toJson(writer, value.adNetwork)
        writer.name("zoneId")
        zoneIdAdapter.toJson(writer, value.zoneId)
        writer.name("gapTime")
        timeAdapter.toJson(writer, value.gapTime)
        writer.name("timeout")
        timeAdapter.toJson(writer, value.timeout)
        writer.name("options")
        optionsAdapter.toJson(writer, value.options)
        writer.endObject()
    }

    /**
     * 46 is the exact length of the result: "GeneratedJsonAdapter(" has 21 characters,
     * "AdNetworkAdConfig.Banner" has 24 and ")" adds 1.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("AdNetworkAdConfig.Banner").append(')')
    }
}
