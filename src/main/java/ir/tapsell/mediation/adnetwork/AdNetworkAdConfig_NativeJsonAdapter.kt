/*
 * Converts a native ad network config between JSON objects and AdNetworkAdConfig.Native with
 * Moshi, handing each field to a nested adapter. fromJson gathers the six fields into nullable
 * locals, then checks a bit mask to decide how to build the result: the primary constructor when
 * nativeVideoOnly was present, or Kotlin's defaults constructor, found by reflection and cached in
 * constructorRef, when it was absent so the class's own default applies. toJson always writes all
 * six fields, including nativeVideoOnly.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

internal class AdNetworkAdConfig_NativeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdNetworkAdConfig.Native>() {
    /**
     * Index 4 here is nativeVideoOnly, which must match both its when branch and the bit cleared
     * in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adNetwork", "zoneId",
            "gapTime", "timeout", "nativeVideoOnly", "options")

    private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> =
            moshi.adapter(AdNetwork.Name::class.java, emptySet(), "adNetwork")

    private val zoneIdAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "zoneId")

    private val timeAdapter: JsonAdapter<Time> =
            moshi.adapter(Time::class.java, emptySet(), "gapTime")

    private val nativeVideoOnlyAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "nativeVideoOnly")

    private val optionsAdapter: JsonAdapter<AdOptions.Native> =
            moshi.adapter(AdOptions.Native::class.java, emptySet(), "options")

    @Volatile
    private var constructorRef: Constructor<AdNetworkAdConfig.Native>? = null

    override fun fromJson(reader: JsonReader): AdNetworkAdConfig.Native {
        var adNetwork: AdNetwork.Name? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        // nativeVideoOnly is the only field with a starting value; when its key is absent this
        // false is passed but ignored, because its mask bit stays set.
        var nativeVideoOnly: Boolean? = false
        var options_: AdOptions.Native? = null
        // All 32 bits set; each bit that stays set tells the defaults constructor to use the
        // default for the parameter at that position.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> adNetwork = adNetworkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adNetwork", "adNetwork", reader)
                1 -> zoneId = zoneIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                2 -> gapTime = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("gapTime", "gapTime", reader)
                3 -> timeout = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                4 -> {
                    nativeVideoOnly = nativeVideoOnlyAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("nativeVideoOnly", "nativeVideoOnly",
                                    reader)
                    // Clear bit 4: nativeVideoOnly was given, so its default is not needed.
                    mask0 = mask0 and 0x00000010.inv()
                }
                // options uses AdOptions.Native here, unlike the plain AdOptions in the
                // interstitial adapter.
                5 -> options_ = optionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("options_", "options", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 4 is ever cleared, so -1 with 0x10 removed equals 0xffffffef exactly when
        // nativeVideoOnly was read; if it was absent mask0 stays -1 and the else branch runs.
        if (mask0 == 0xffffffef.toInt()) {
            return AdNetworkAdConfig.Native(
                    adNetwork = adNetwork ?: throw Util.missingProperty("adNetwork",
                            "adNetwork", reader),
                    zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                    gapTime = gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                    timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                    nativeVideoOnly = nativeVideoOnly as Boolean,
                    options = options_ ?: throw Util.missingProperty("options_", "options", reader)
            )
        } else {
            // Use the synthetic defaults constructor so the missing value takes its default.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<AdNetworkAdConfig.Native> =
                    this.constructorRef ?: AdNetworkAdConfig.Native::class.java.getDeclaredConstructor(AdNetwork.Name::class.java, String::class.java, Time::class.java, Time::class.java, Boolean::class.java, AdOptions.Native::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The lookup normally happens once per adapter; concurrent first calls may
                        // each look it up, and the last write wins.
                        this.constructorRef = it
                    }
            // Arguments follow the declared parameter list, then the mask saying which parameters
            // take defaults, then null for the marker parameter; required fields still throw
            // missingProperty here.
            return localConstructor.newInstance(
                    adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                    zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                    gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                    timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                    nativeVideoOnly,
                    options_ ?: throw Util.missingProperty("options_", "options", reader),
                    mask0,
                    null
            )
        }
    }

    /**
     * nativeVideoOnly is written even when it holds its default, so a round trip always puts the
     * key in the JSON.
     */
    override fun toJson(writer: JsonWriter, value_: AdNetworkAdConfig.Native?) {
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
        writer.name("nativeVideoOnly")
        nativeVideoOnlyAdapter.toJson(writer, value_.nativeVideoOnly)
        writer.name("options")
        optionsAdapter.toJson(writer, value_.options)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdNetworkAdConfig.Native)"
}
