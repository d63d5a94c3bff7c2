/*
 * Converts JSON objects to and from RawAdNetworkAdConfig.Native with Moshi, reading six known keys
 * in any order and skipping unknown ones. fromJson keeps each value in a local and tracks the bit
 * mask mask0, whose bits 4 and 5 stay set while nativeVideoOnly or options is absent. Explicit
 * JSON nulls and absent required keys both throw. If both optional keys arrived, the primary
 * constructor is called. Otherwise the reflective defaults constructor, cached in constructorRef,
 * fills in the absent ones. toJson writes all six keys in a fixed order.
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

class RawAdNetworkAdConfig_NativeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawAdNetworkAdConfig.Native>() {
    /**
     * Holds the reflective constructor once the first read missing nativeVideoOnly or options has
     * looked it up. It is volatile so the stored reference is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<RawAdNetworkAdConfig.Native>? = null

    /**
     * Positions 0 to 5 are the indices selectName returns and the when branches in fromJson match,
     * so reordering keys requires updating both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adNetwork", "zoneId", "gapTime", "timeout", "nativeVideoOnly", "options"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "adNetwork"
    )
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet(),
        "gapTime"
    )
    /**
     * Requested for the primitive boolean type, matching the constructor parameter type used in
     * the reflective lookup below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "nativeVideoOnly"
    )
    private val nativeOptionsAdapter: JsonAdapter<AdOptions.Native> = moshi.adapter(
        AdOptions.Native::class.java,
        emptySet(),
        "options"
    )

    override fun fromJson(reader: JsonReader): RawAdNetworkAdConfig.Native {
        // Starts as false only so there is a value to pass. While bit 4 of mask0 stays set, the
        // defaults constructor ignores it and uses the class default.
        var nativeVideoOnly: Boolean? = false
        reader.beginObject()
        var adNetwork: String? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options: AdOptions.Native? = null
        // Set bits mark constructor parameters that keep their default values
        var mask0 = -1
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a key present with
            // JSON null throws unexpectedNull in its branch.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> adNetwork = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("adNetwork", "adNetwork", reader)
                1 -> zoneId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                2 -> gapTime = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("gapTime", "gapTime", reader)
                3 -> timeout = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                4 -> {
                    nativeVideoOnly = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nativeVideoOnly", "nativeVideoOnly", reader)
                    // Clears bit 4, the fifth constructor parameter, so the value just read is
                    // used instead of the default.
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    options = nativeOptionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("options_", "options", reader)
                    // Clears bit 5 for options. With both bits cleared, mask0 is -1 without 0x30,
                    // which is -49.
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // A value of -49 means both optional keys were read, so the primary constructor gets every
        // argument and both casts hold. For example, JSON with only nativeVideoOnly leaves mask0
        // at -17, so this branch is skipped and options falls to its default.
        if (mask0 == -49) {
            return RawAdNetworkAdConfig.Native(
                adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
                timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                nativeVideoOnly as Boolean,
                options as AdOptions.Native
            )
        }
        // Fall back to the synthetic defaults constructor when a defaulted property is missing
        val localConstructor: Constructor<RawAdNetworkAdConfig.Native> = this.constructorRef
            ?: RawAdNetworkAdConfig.Native::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Time::class.java,
                Time::class.java,
                Boolean::class.javaPrimitiveType,
                AdOptions.Native::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the declared parameter list: the six values, then mask0 saying which
        // ones to default, then null for the marker parameter. With no optional keys, mask0 stays
        // -1, so both the placeholder false and the null options are replaced by defaults.
        return localConstructor.newInstance(
            adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
            zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
            gapTime ?: throw Util.missingProperty("gapTime", "gapTime", reader),
            timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
            nativeVideoOnly,
            options,
            mask0,
            null
        )
    }

    /**
     * Throws on a null value instead of writing JSON null. Every property, including the defaulted
     * ones, is written, so a round trip keeps explicit values.
     */
    override fun toJson(writer: JsonWriter, value_: RawAdNetworkAdConfig.Native?) {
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
        writer.name("nativeVideoOnly")
        booleanAdapter.toJson(writer, value_.nativeVideoOnly)
        writer.name("options")
        nativeOptionsAdapter.toJson(writer, value_.options)
        writer.endObject()
    }

    /**
     * The capacity of 49 equals the length of the appended text.
     */
    override fun toString(): String =
        buildString(49) { append("GeneratedJsonAdapter(RawAdNetworkAdConfig.Native)") }
}
