/*
 * Converts a rewarded-ad impression report between JSON and Report.Impression.Rewarded using
 * Moshi. The constructor obtains one child adapter per field type, and both fromJson and toJson
 * use them. fromJson reads the keys in any order into local variables and tracks in a bit mask
 * which of the last three fields were present. It then either calls the primary constructor or
 * calls Kotlin's synthetic default-argument constructor, which it looks up by reflection and
 * caches. toJson writes all twelve keys in one fixed order.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType
import java.lang.reflect.Constructor

class Report_Impression_RewardedJsonAdapter(moshi: Moshi) :
    JsonAdapter<Report.Impression.Rewarded>() {
    /**
     * fromJson matches on the positions in this list, so reordering or inserting names changes
     * which branch of the when handles each key. "connection" is the JSON key for the
     * connectionType property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "requestId",
        "waterfallId", "zoneId", "configId",
        "connection", "adNetwork", "subNetwork", "requestResponseLatency",
        "deviceTimeInfo", "privacySettings", "time", "id"
    )

    /**
     * One String adapter serves requestId, waterfallId, zoneId, configId and id; the "requestId"
     * label does not limit it to that field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "requestId"
    )

    private val connectionTypeAdapter: JsonAdapter<ConnectionType> = moshi.adapter(
        ConnectionType::class.java,
        emptySet(), "connectionType"
    )

    /**
     * Declared nullable, unlike most adapters here, because adNetwork and subNetwork may be null
     * or absent without raising an error.
     */
    private val adNetworkAdapter: JsonAdapter<AdNetwork.Name?> = moshi.adapter(
        AdNetwork.Name::class.java,
        emptySet(), "adNetwork"
    )

    private val subNetworkAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "subNetwork"
    )

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet(), "requestResponseLatency"
    )

    private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> = moshi.adapter(
        DeviceTimeInfo::class.java,
        emptySet(), "deviceTimeInfo"
    )

    private val privacySettingsAdapter: JsonAdapter<PrivacySettings> = moshi.adapter(
        PrivacySettings::class.java,
        emptySet(), "privacySettings"
    )

    @Volatile
    private var constructorRef: Constructor<Report.Impression.Rewarded>? =
        null

    /**
     * A JSON null for a required field throws unexpectedNull, reporting the property name and then
     * the JSON key. An absent required field throws missingProperty only after the whole object
     * has been read.
     */
    override fun fromJson(reader: JsonReader): Report.Impression.Rewarded {
        var requestId: String? = null
        var waterfallId: String? = null
        var zoneId: String? = null
        var configId: String? = null
        var connectionType: ConnectionType? = null
        var adNetwork: AdNetwork.Name? = null
        var subNetwork: String? = null
        var requestResponseLatency: Time? = null
        var deviceTimeInfo: DeviceTimeInfo? = null
        var privacySettings: PrivacySettings? = null
        var time: Time? = null
        var id: String? = null
        // All bits start set. Bits 9, 10 and 11 match constructor parameters 9 to 11
        // (privacySettings, time, id) and are cleared only when those keys are read.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key, whose name
            // and value are both skipped. A repeated key runs its branch again, so the later value
            // wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> requestId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "requestId",
                        "requestId",
                        reader
                    )
                1 -> waterfallId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "waterfallId",
                        "waterfallId",
                        reader
                    )
                2 -> zoneId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "zoneId",
                        "zoneId",
                        reader
                    )
                3 -> configId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "configId",
                        "configId",
                        reader
                    )
                4 -> connectionType = connectionTypeAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "connectionType",
                        "connection",
                        reader
                    )
                // No null check: a JSON null or a missing key leaves adNetwork null, and the same
                // holds for subNetwork below.
                5 -> adNetwork = adNetworkAdapter.fromJson(reader)
                6 -> subNetwork = subNetworkAdapter.fromJson(reader)
                7 -> requestResponseLatency = timeAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "requestResponseLatency",
                        "requestResponseLatency",
                        reader
                    )
                8 -> deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "deviceTimeInfo",
                        "deviceTimeInfo",
                        reader
                    )
                9 -> {
                    privacySettings = privacySettingsAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "privacySettings",
                            "privacySettings",
                            reader
                        )
                    // Clearing the bit marks privacySettings as supplied, so the constructor must
                    // not substitute its default.
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    time = timeAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "time",
                            "time",
                            reader
                        )
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
            }
        }
        // If all three keys were read, mask0 is -1 with bits 9 to 11 cleared, which is 0xfffff1ff.
        // If only id is missing, bit 11 stays set, giving 0xfffff9ff, and the else branch runs.
        reader.endObject()
        // All defaulted properties were present: use the primary constructor directly
        return if (mask0 == 0xfffff1ff.toInt()) {

            // The casts cannot fail here because the mask proved that privacySettings, time and id
            // were each assigned a non-null value.
            Report.Impression.Rewarded(
                requestId = requestId ?: throw missingProperty(
                    "requestId",
                    "requestId",
                    reader
                ),
                waterfallId = waterfallId ?: throw missingProperty(
                    "waterfallId",
                    "waterfallId",
                    reader
                ),
                zoneId = zoneId ?: throw missingProperty("zoneId", "zoneId", reader),
                configId = configId ?: throw missingProperty("configId", "configId", reader),
                connectionType = connectionType ?: throw missingProperty(
                    "connectionType",
                    "connection",
                    reader
                ),
                adNetwork = adNetwork,
                subNetwork = subNetwork,
                requestResponseLatency = requestResponseLatency ?: throw missingProperty(
                    "requestResponseLatency",
                    "requestResponseLatency", reader
                ),
                deviceTimeInfo = deviceTimeInfo ?: throw missingProperty(
                    "deviceTimeInfo",
                    "deviceTimeInfo",
                    reader
                ),
                privacySettings = privacySettings as PrivacySettings,
                time = time as Time,
                id = id as String
            )
        } else {
            // Parameter types follow the primary constructor's twelve parameters, then an Int mask
            // and Moshi's constructor marker, which together select the synthetic default-argument
            // constructor.
            val localConstructor: Constructor<Report.Impression.Rewarded> =
                constructorRef
                    ?: Report.Impression.Rewarded::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        ConnectionType::class.java, AdNetwork.Name::class.java,
                        String::class.java, Time::class.java, DeviceTimeInfo::class.java,
                        PrivacySettings::class.java, Time::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        constructorRef = it
                    }
            // Fields whose mask bit is still set may be passed as null. The synthetic constructor
            // uses its own default for each of them and ignores the argument.
            localConstructor.newInstance(
                requestId ?: throw missingProperty("requestId", "requestId", reader),
                waterfallId ?: throw missingProperty("waterfallId", "waterfallId", reader),
                zoneId ?: throw missingProperty("zoneId", "zoneId", reader),
                configId ?: throw missingProperty("configId", "configId", reader),
                connectionType ?: throw missingProperty(
                    "connectionType", "connection",
                    reader
                ),
                adNetwork,
                subNetwork,
                requestResponseLatency ?: throw missingProperty(
                    "requestResponseLatency", "requestResponseLatency", reader
                ),
                deviceTimeInfo ?: throw missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
                privacySettings,
                time,
                id,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of writing JSON null. The message points callers to nullSafe()
     * for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: Report.Impression.Rewarded?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list. The property connectionType goes
        // out under the key "connection", so fromJson can read the output back.
        writer.beginObject()
        writer.name("requestId")
        stringAdapter.toJson(writer, value_.requestId)
        writer.name("waterfallId")

        stringAdapter.toJson(writer, value_.waterfallId)
        writer.name("zoneId")

        stringAdapter.toJson(writer, value_.zoneId)
        writer.name("configId")

        stringAdapter.toJson(writer, value_.configId)
        writer.name("connection")

        connectionTypeAdapter.toJson(writer, value_.connectionType)
        writer.name("adNetwork")

        adNetworkAdapter.toJson(writer, value_.adNetwork)
        writer.name("subNetwork")

        subNetworkAdapter.toJson(writer, value_.subNetwork)
        writer.name("requestResponseLatency")
        timeAdapter.toJson(writer, value_.requestResponseLatency)
        writer.name("deviceTimeInfo")
        deviceTimeInfoAdapter.toJson(writer, value_.deviceTimeInfo)
        writer.name("privacySettings")
        privacySettingsAdapter.toJson(writer, value_.privacySettings)
        writer.name("time")

        // The same Time adapter serializes both requestResponseLatency and time.
        timeAdapter.toJson(writer, value_.time)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * The label names only the target type, so messages that print this adapter show which class
     * it converts.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(Report.Impression.Rewarded)"
    }
}
