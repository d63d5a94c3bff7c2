/*
 * Converts RawAdNetworkAdConfig.PreRoll to and from JSON objects with Moshi, passing each field to
 * a String, Time or AdOptions adapter taken from the Moshi instance at construction. Reading
 * matches each key against a fixed name table and gathers the values into locals. It then builds
 * the model through its primary constructor when options was present, or otherwise through a
 * defaults constructor found by reflection and cached in a volatile field. Writing emits all five
 * fields in a fixed order.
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

class RawAdNetworkAdConfig_PreRollJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawAdNetworkAdConfig.PreRoll>() {
    /**
     * The key order fixes the indices that selectName returns, and the when branches in fromJson
     * rely on them: adNetwork 0, zoneId 1, gapTime 2, timeout 3, options 4.
     */
    val options: JsonReader.Options = JsonReader.Options.of("adNetwork", "zoneId",
        "gapTime", "timeout", "options")

    /**
     * One adapter serves both adNetwork and zoneId.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "adNetwork")

    /**
     * One adapter serves both gapTime and timeout.
     */
    val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
        "gapTime")

    val adOptionsAdapter: JsonAdapter<AdOptions> = moshi.adapter(AdOptions::class.java,
        emptySet(), "options")

    @Volatile
    var constructorRef: Constructor<RawAdNetworkAdConfig.PreRoll>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"RawAdNetworkAdConfig.PreRoll"})"

    override fun fromJson(reader: JsonReader): RawAdNetworkAdConfig.PreRoll {
        reader.beginObject()
        // Bitmask of parameters that still need their default value: every bit starts set, and
        // only bit 4 (value 16, the options parameter) is ever cleared.
        var mask = -1
        var adNetwork: String? = null
        var zoneId: String? = null
        var gapTime: Time? = null
        var timeout: Time? = null
        var options: AdOptions? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra JSON fields
                    // don't fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here, while a missing key is only caught
                    // after the loop.
                    adNetwork = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("adNetwork", "adNetwork", reader)
                }
                1 -> {
                    zoneId = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("zoneId", "zoneId", reader)
                }
                2 -> {
                    gapTime = this.timeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("gapTime", "gapTime", reader)
                }
                3 -> {
                    timeout = this.timeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("timeout", "timeout", reader)
                }
                4 -> {
                    options = this.adOptionsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("options_", "options", reader)
                    // Clearing bit 4 turns -1 into -17, marking options as supplied.
                    mask = mask and -17
                }
            }
        }

        reader.endObject()
        // A mask of -17 means options was read, so every argument is known and the plain
        // constructor applies; a mask still at -1 goes to the defaults constructor.
        if (mask == -17) {
            if (adNetwork == null) {
                throw Util.missingProperty("adNetwork", "adNetwork", reader)
            }
            if (zoneId == null) {
                throw Util.missingProperty("zoneId", "zoneId", reader)
            }
            if (gapTime == null) {
                throw Util.missingProperty("gapTime", "gapTime", reader)
            }
            if (timeout == null) {
                throw Util.missingProperty("timeout", "timeout", reader)
            }
            // options!! holds because the mask only becomes -17 in the branch that assigns
            // options.
            return RawAdNetworkAdConfig.PreRoll(adNetwork, zoneId, gapTime, timeout, options!!)
        } else {
            // options was absent, so the synthetic constructor applies its default value
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // Finds the constructor Kotlin generates for default arguments: the five
                // properties, followed by an Int mask and a marker parameter.
                localConstructor = RawAdNetworkAdConfig.PreRoll::class.java.getDeclaredConstructor(String::
                class.java, String::class.java, Time::class.java, Time::class.java, AdOptions::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            }

            if (adNetwork == null) {
                throw Util.missingProperty("adNetwork", "adNetwork", reader)
            }
            if (zoneId == null) {
                throw Util.missingProperty("zoneId", "zoneId", reader)
            }
            if (gapTime == null) {
                throw Util.missingProperty("gapTime", "gapTime", reader)
            }
            if (timeout == null) {
                throw Util.missingProperty("timeout", "timeout", reader)
            }
            // A mask of -1 with options null makes this constructor substitute the declared
            // default for options; the trailing null fills the marker parameter.
            return localConstructor.newInstance(adNetwork, zoneId, gapTime, timeout, options, mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RawAdNetworkAdConfig.PreRoll?) {
        // Null is never written as JSON null; callers that want that must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // All five keys are always written, options included, so reading the output back takes
            // the plain-constructor path.
            writer.beginObject()
            writer.name("adNetwork")
            this.stringAdapter.toJson(writer, value_.adNetwork)
            writer.name("zoneId")
            this.stringAdapter.toJson(writer, value_.zoneId)
            writer.name("gapTime")
            this.timeAdapter.toJson(writer, value_.gapTime)
            writer.name("timeout")
            this.timeAdapter.toJson(writer, value_.timeout)
            writer.name("options")
            this.adOptionsAdapter.toJson(writer, value_.options)
            writer.endObject()
        }
    }
}
