/*
 * Converts WaterfallRequest to and from JSON with Moshi. fromJson reads connectionType, carrier,
 * privacySettings and extraParams in any order, skips unknown keys, and requires connectionType. A
 * bitmask records whether privacySettings and extraParams were present. With both present it calls
 * the primary constructor; otherwise it calls the synthetic defaults constructor, found by
 * reflection and cached, and passes the mask so absent fields take their declared defaults. toJson
 * writes all four keys in a fixed order and throws on a null value.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WaterfallRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaterfallRequest>() {
    /**
     * selectName returns indexes in this order, so it must match the numbered branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "connectionType",
        "carrier",
        "privacySettings",
        "extraParams"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "connectionType")
    private val carrierAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "carrier")
    private val privacySettingsAdapter: JsonAdapter<PrivacySettings> =
            moshi.adapter(PrivacySettings::class.java, emptySet(), "privacySettings")
    private val extraParamsAdapter: JsonAdapter<ExtraParams?> =
            moshi.adapter(ExtraParams::class.java, emptySet(), "extraParams")

    /**
     * Filled on the first reflective lookup and reused afterwards; volatile makes the stored
     * constructor visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<WaterfallRequest>? = null

    override fun fromJson(reader: JsonReader): WaterfallRequest {
        reader.beginObject()

        var connectionType: String? = null
        var carrier: String? = null
        var privacySettings: PrivacySettings? = null
        var extraParams: ExtraParams? = null
        // All bits are set at the start. Bits 2 and 3 are cleared as privacySettings and
        // extraParams are read, and any bits still set tell the defaults constructor which
        // parameters to default.
        var mask = 0xffffffff.toInt()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> connectionType =
                        stringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull(
                                        "connectionType",
                                        "connectionType",
                                        reader
                                )
                // carrier has no mask bit. When absent it stays null and is passed as null on both
                // paths, and a JSON null is accepted.
                1 -> carrier = carrierAdapter.fromJson(reader)
                2 -> {
                    // A JSON null for privacySettings throws rather than falling back to a
                    // default; only an absent key leaves bit 2 set.
                    privacySettings =
                            privacySettingsAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull(
                                            "privacySettings",
                                            "privacySettings",
                                            reader
                                    )
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // extraParams accepts null, and an explicit null still clears bit 3, so null
                    // is passed instead of the default.
                    extraParams = extraParamsAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed, name and value, so parsing continues at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Example: JSON with connectionType and privacySettings but no extraParams gives mask
        // 0xfffffffb, not 0xfffffff3, so the reflective path runs with bit 3 set.
        return if (mask == 0xfffffff3.toInt()) {
            WaterfallRequest(
                connectionType
                        ?: throw Util.missingProperty("connectionType", "connectionType", reader),
                carrier,
                privacySettings as PrivacySettings,
                extraParams
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor instead
            val constructor =
                    constructorRef
                            ?: WaterfallRequest::class.java.getDeclaredConstructor(
                                    String::class.java,
                                    String::class.java,
                                    PrivacySettings::class.java,
                                    ExtraParams::class.java,
                                    Int::class.javaPrimitiveType,
                                    Util.DEFAULT_CONSTRUCTOR_MARKER
                            ).also { constructorRef = it }

            // privacySettings is null here when its key was absent; with bit 2 set, the
            // constructor substitutes its default. The final null fills the marker parameter.
            constructor.newInstance(
                    connectionType
                            ?: throw Util.missingProperty("connectionType", "connectionType", reader),
                    carrier,
                    privacySettings,
                    extraParams,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WaterfallRequest?) {
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Keys are written in this fixed order regardless of the order in which they were read.
        writer.beginObject()
        writer.name("connectionType")
        stringAdapter.toJson(writer, value.connectionType)
        writer.name("carrier")
        carrierAdapter.toJson(writer, value.carrier)
        writer.name("privacySettings")
        privacySettingsAdapter.toJson(writer, value.privacySettings)
        writer.name("extraParams")
        extraParamsAdapter.toJson(writer, value.extraParams)
        writer.endObject()
    }

    override fun toString(): String =
            StringBuilder(38)
                    .append("GeneratedJsonAdapter(")
                    .append("WaterfallRequest")
                    .append(')')
                    .toString()
}
