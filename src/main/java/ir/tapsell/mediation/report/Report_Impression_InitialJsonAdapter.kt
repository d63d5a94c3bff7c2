/*
 * Converts Report.Impression.Initial to and from a JSON object with twelve keys using Moshi. It
 * gets one child adapter per field type from the Moshi instance when it is built, and hands each
 * value to that adapter. fromJson reads keys in any order into local nullable variables and
 * rejects explicit nulls for non-nullable fields. It records in a bit mask which of the three
 * defaulted fields (privacySettings, time, id) appeared, then calls the primary constructor if all
 * three are present, or a reflective defaults constructor cached in constructorRef if not. toJson
 * writes all twelve keys in a fixed order and uses "connection" as the key for connectionType.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType
import java.lang.reflect.Constructor

class Report_Impression_InitialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Report.Impression.Initial>() {

    /**
     * The order of these names matters: selectName returns the position of the matched name, and
     * the when branches in fromJson expect 0 for "requestId" through 11 for "id", so inserting or
     * reordering names shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestId", "waterfallId",
        "zoneId", "configId", "connection", "adNetwork", "subNetwork", "requestResponseLatency",
        "deviceTimeInfo", "privacySettings", "time", "id")

    /**
     * One adapter serves requestId, waterfallId, zoneId, configId and id, since all five are
     * non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "requestId")

    private val connectionTypeAdapter: JsonAdapter<ConnectionType> = moshi.adapter(
        ConnectionType::class.java, emptySet(), "connectionType")

    private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> = moshi.adapter(
        AdNetwork.Name::class.java, emptySet(), "adNetwork")

    private val subNetworkAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "subNetwork")

    /**
     * One adapter serves both requestResponseLatency and time, since both are Time values.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java, emptySet(), "requestResponseLatency")

    private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> =
        moshi.adapter(DeviceTimeInfo::class.java, emptySet(), "deviceTimeInfo")

    private val privacySettingsAdapter: JsonAdapter<PrivacySettings> =
        moshi.adapter(PrivacySettings::class.java, emptySet(), "privacySettings")

    @Volatile
    private var constructorRef: Constructor<Report.Impression.Initial>? = null

    override fun fromJson(reader: JsonReader): Report.Impression.Initial {
        reader.beginObject()

        // A cleared bit marks a defaulted property that was present in the JSON.
        var mask = -1
        // Every field starts as null so that an absent key can be detected after the loop;
        // required fields are checked only when the object is built.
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

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    requestId = stringAdapter.fromJson(reader)
                    // A key that is present with an explicit JSON null fails here with
                    // unexpectedNull, while a key that is absent is reported later as
                    // missingProperty.
                    if (requestId === null) {
                        throw Util.unexpectedNull("requestId", "requestId", reader
                        )
                    }
                }
                1 -> {
                    waterfallId = stringAdapter.fromJson(reader)
                    if (waterfallId === null) {
                        throw Util.unexpectedNull("waterfallId", "waterfallId", reader
                        )
                    }
                }
                2 -> {
                    zoneId = stringAdapter.fromJson(reader)
                    if (zoneId === null) {
                        throw Util.unexpectedNull("zoneId", "zoneId", reader
                        )
                    }
                }
                3 -> {
                    configId = stringAdapter.fromJson(reader)
                    if (configId === null) {
                        throw Util.unexpectedNull("configId", "configId", reader
                        )
                    }
                }
                4 -> {
                    connectionType = connectionTypeAdapter.fromJson(reader)
                    // The first argument is the Kotlin property name and the second the JSON key,
                    // and here they differ because the key is "connection".
                    if (connectionType === null) {
                        throw Util.unexpectedNull("connectionType", "connection", reader
                        )
                    }
                }
                // adNetwork and subNetwork accept null and have no mask bit, so a missing or null
                // value reaches the constructor as null.
                5 -> adNetwork = adNetworkAdapter.fromJson(reader)
                6 -> subNetwork = subNetworkAdapter.fromJson(reader)
                7 -> {
                    requestResponseLatency = timeAdapter.fromJson(reader)
                    if (requestResponseLatency === null) {
                        throw Util.unexpectedNull("requestResponseLatency", "requestResponseLatency", reader
                        )
                    }
                }
                8 -> {
                    deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader)
                    if (deviceTimeInfo === null) {
                        throw Util.unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader
                        )
                    }
                }
                9 -> {
                    privacySettings = privacySettingsAdapter.fromJson(reader)
                    if (privacySettings === null) {
                        throw Util.unexpectedNull("privacySettings", "privacySettings", reader
                        )
                    }
                    // Clears bit 9, the position of privacySettings among the constructor
                    // parameters (0xfffffdff is all ones except 0x200); below, time clears bit 10
                    // (0x400) and id clears bit 11 (0x800).
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    time = timeAdapter.fromJson(reader)
                    if (time === null) {
                        throw Util.unexpectedNull("time", "time", reader
                        )
                    }
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id === null) {
                        throw Util.unexpectedNull("id", "id", reader
                        )
                    }
                    mask = mask and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffff1ff is -1 with bits 9, 10 and 11 cleared, so equality means all three defaulted
        // keys were read. In that case the casts on those three values cannot fail, because each
        // was null-checked when read. Example: JSON with privacySettings and time but no id leaves
        // the mask at 0xfffff9ff, where bit 11 is still set. The else branch then runs and the
        // constructor supplies the default for id.
        return if (mask == 0xfffff1ff.toInt()) {
            // All parameters with defaults are set, we can use the ctor.
            Report.Impression.Initial(
                requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                waterfallId = waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
                zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                configId = configId ?: throw Util.missingProperty("configId", "configId", reader),
                connectionType = connectionType ?: throw Util.missingProperty("connectionType", "connection", reader),
                adNetwork = adNetwork,
                subNetwork = subNetwork,
                requestResponseLatency = requestResponseLatency ?: throw Util.missingProperty("requestResponseLatency",
                        "requestResponseLatency", reader),
                deviceTimeInfo = deviceTimeInfo ?: throw Util.missingProperty("deviceTimeInfo",
                    "deviceTimeInfo", reader),
                privacySettings = privacySettings as PrivacySettings,
                time = time as Time,
                id = id as String
            )
        } else {
            // Some defaulted parameters are missing, so the synthetic defaults constructor is used.
            val localConstructor: Constructor<Report.Impression.Initial> = this.constructorRef ?:
                Report.Impression.Initial::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        ConnectionType::class.java, AdNetwork.Name::class.java, String::class.java,
                        Time::class.java, DeviceTimeInfo::class.java, PrivacySettings::class.java,
                        Time::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments follow the lookup above: the twelve property types, then an Int mask whose
            // set bits tell the constructor which parameters to default, then null for Kotlin's
            // DefaultConstructorMarker. Absent required fields still throw missingProperty before
            // the call.
            localConstructor.newInstance(
                requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                configId ?: throw Util.missingProperty("configId", "configId", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connection", reader),
                adNetwork,
                subNetwork,
                requestResponseLatency ?: throw Util.missingProperty("requestResponseLatency",
                        "requestResponseLatency", reader),
                deviceTimeInfo ?: throw Util.missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
                privacySettings,
                time,
                id,
                mask,
                null
            )
        }
    }

    /**
     * This method accepts only non-null values; the nullSafe wrapper named in the message deals
     * with null before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value: Report.Impression.Initial?) {
        if (value === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the order of the options list and under the same names, so this
        // output reads back through fromJson.
        writer.beginObject()
        writer.name("requestId")
        stringAdapter.toJson(writer, value.requestId)
        writer.name("waterfallId")
        stringAdapter.toJson(writer, value.waterfallId)
        writer.name("zoneId")
        stringAdapter.toJson(writer, value.zoneId)
        writer.name("configId")
        stringAdapter.toJson(writer, value.configId)
        writer.name("connection")
        connectionTypeAdapter.toJson(writer, value.connectionType)
        writer.name("adNetwork")
        adNetworkAdapter.toJson(writer, value.adNetwork)
        writer.name("subNetwork")
        subNetworkAdapter.toJson(writer, value.subNetwork)
        writer.name("requestResponseLatency")
        timeAdapter.toJson(writer, value.requestResponseLatency)
        writer.name("deviceTimeInfo")
        deviceTimeInfoAdapter.toJson(writer, value.deviceTimeInfo)
        writer.name("privacySettings")
        privacySettingsAdapter.toJson(writer, value.privacySettings)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 47 equals the length of the appended text, so the builder never has to
        // grow.
        return buildString(47) {
            append("GeneratedJsonAdapter(Report.Impression.Initial)")
        }
    }
}
