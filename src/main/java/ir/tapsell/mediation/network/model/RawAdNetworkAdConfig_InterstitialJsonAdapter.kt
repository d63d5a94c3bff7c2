/*
 * Converts JSON objects to and from RawAdNetworkAdConfig.Interstitial with Moshi, reading the five
 * known keys in any order and skipping unknown ones. fromJson keeps each value in a local and
 * throws on an explicit JSON null. After the object closes, it throws for any of the four required
 * keys that never appeared. When options was present it calls the primary constructor directly.
 * Otherwise it calls the defaults-aware constructor, found by reflection and cached in
 * constructorRef, with a bit mask marking options as defaulted. toJson writes all five keys in a
 * fixed order through the same delegate adapters.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

class RawAdNetworkAdConfig_InterstitialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawAdNetworkAdConfig.Interstitial>() {
    /**
     * Holds the reflective constructor lookup once the first read that lacks options has done it.
     * It is volatile so other threads see the stored reference; concurrent first reads may each
     * look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RawAdNetworkAdConfig.Interstitial>? = null

    /**
     * The position of each key here is the index selectName returns and the when branches in
     * fromJson match, so adding or reordering a key means updating both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adNetwork", "zoneId", "gapTime", "timeout", "options"
    )
    /**
     * One adapter serves both adNetwork and zoneId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "adNetwork"
    )
    /**
     * One adapter serves both gapTime and timeout.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet(),
        "gapTime"
    )
    private val adOptionsAdapter: JsonAdapter<AdOptions> = moshi.adapter(
        AdOptions::class.java,
        emptySet(),
        "options"
    )

    override fun fromJson(reader: JsonReader): RawAdNetworkAdConfig.Interstitial {
        reader.beginObject()
        var adNetwork: String? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options: AdOptions? = null
        // Set bits mark constructor parameters that keep their default values
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed; that key
            // is skipped together with its value, so any nested content is consumed.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with JSON null fails here with unexpectedNull, unlike an absent
                // key, which fails only after endObject with missingProperty.
                0 -> adNetwork = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("adNetwork", "adNetwork", reader)
                1 -> zoneId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                2 -> gapTime = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("gapTime", "gapTime", reader)
                3 -> timeout = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                4 -> {
                    options = adOptionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("options_", "options", reader)
                    // Clears bit 4, the fifth constructor parameter: -1 with 0x10 removed is -17,
                    // which makes the defaults constructor use the passed options instead of the
                    // default.
                    mask0 = -17
                }
            }
        }
        reader.endObject()
        // A value of -17 means options was read, so every argument is known and the plain
        // constructor is used; the cast holds because options was assigned in the same branch as
        // the mask.
        if (mask0 == -17) {
            return RawAdNetworkAdConfig.Interstitial(
                adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                options as AdOptions
            )
        }
        // Fall back to the synthetic defaults constructor when options is missing
        val localConstructor: Constructor<RawAdNetworkAdConfig.Interstitial> = this.constructorRef
            ?: RawAdNetworkAdConfig.Interstitial::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Time::class.java,
                Time::class.java,
                AdOptions::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // When options is absent, mask0 is still -1, so bit 4 is set and the null options is
        // replaced by the class default. The trailing null fills the marker parameter, and absent
        // required values still throw missingProperty.
        return localConstructor.newInstance(
            adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
            zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
            gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
            timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
            options,
            mask0,
            null
        )
    }

    /**
     * Every property is written, including options, so the output always holds all five keys in
     * this order.
     */
    override fun toJson(writer: JsonWriter, value_: RawAdNetworkAdConfig.Interstitial?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adNetwork")
        stringAdapter.toJson(writer, value_.adNetwork)
        writer.name("zoneId")
        stringAdapter.toJson(writer, value_.zoneId)
        writer.name("gapTime")
        timeAdapter.toJson(writer, value_.gapTime)
        writer.name("timeout")
        timeAdapter.toJson(writer, value_.timeout)
        writer.name("options")
        adOptionsAdapter.toJson(writer, value_.options)
        writer.endObject()
    }

    /**
     * The capacity of 55 equals the length of the appended text.
     */
    override fun toString(): String =
        buildString(55) { append("GeneratedJsonAdapter(RawAdNetworkAdConfig.Interstitial)") }
}
