/*
 * Serializes AdNetworkAdConfig.Rewarded to and from a JSON object with the keys adNetwork, zoneId,
 * gapTime, timeout and options. Field adapters are fetched from Moshi once, at construction, and
 * reused on every call. Reading accepts keys in any order and ignores unknown ones. Writing emits
 * every key in a fixed order.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.core.utils.common.Time

internal class AdNetworkAdConfig_RewardedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdNetworkAdConfig.Rewarded>() {
    /**
     * selectName returns positions in this list, and the when branches in fromJson depend on this
     * exact order.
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
     * The same Time adapter serves both gapTime and timeout, since the two fields share a type and
     * carry no qualifiers.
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
     * Each known key's value must be non-null, or Util.unexpectedNull throws mid-read. Absence of
     * a key is detected only after endObject, when the constructor arguments are checked.
     */
    override fun fromJson(reader: JsonReader): AdNetworkAdConfig.Rewarded {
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
        // Presence checks run in the order adNetwork, zoneId, gapTime, timeout, options, and the
        // first absent one is the one reported.
        return AdNetworkAdConfig.Rewarded(adNetwork = adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader), zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader), gapTime = gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader), timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader), options = options_ ?: throw Util.missingProperty("options_", "options", reader))
    }

    /**
     * Writing a null top-level value throws NullPointerException. Callers that need JSON null must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AdNetworkAdConfig.Rewarded?) {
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
     * 48 equals 21 prefix characters, plus 26 for "AdNetworkAdConfig.Rewarded", plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("AdNetworkAdConfig.Rewarded").append(')')
    }
}
