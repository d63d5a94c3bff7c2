/*
 * Converts Report.Revenue objects to and from JSON with Moshi, using one adapter per field type
 * that is built once in the constructor. Reading walks the object's keys, matches each one by
 * index against a fixed name table, and rejects explicit nulls for required fields. A bitmask
 * records which of the three defaulted fields were seen: if all of them were, the primary
 * constructor is called, and otherwise a cached reflective constructor fills in the defaults.
 * Writing always emits all thirteen keys in one fixed order.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.adapter.AdRevenue
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType
import java.lang.reflect.Constructor

internal class Report_RevenueJsonAdapter(moshi: Moshi) : JsonAdapter<Report.Revenue>() {
    /**
     * The key order here fixes the index that selectName returns, so the numbered when branches in
     * fromJson depend on it. connectionType is read and written under the JSON key "connection".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestId", "zoneId", "configId", "connection",
            "adNetwork", "subNetwork", "requestResponseLatency", "deviceTimeInfo", "waterfallId",
            "revenue", "privacySettings", "time", "id")

    /**
     * This adapter is shared by requestId, zoneId, configId, waterfallId and id. The trailing
     * string argument only names the property in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "requestId")

    /**
     * The error-message name here is connectionType, while the JSON key in options is
     * "connection".
     */
    private val networkTypeAdapter: JsonAdapter<ConnectionType> = moshi.adapter(ConnectionType::class.java,
            emptySet(), "connectionType")

    private val adNetworkNameAdapter: JsonAdapter<AdNetwork.Name> =
            moshi.adapter(AdNetwork.Name::class.java, emptySet(), "adNetwork")

    /**
     * subNetwork has a String adapter of its own, and unlike the string fields above, its decoded
     * value is never checked for null.
     */
    private val subNetworkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "subNetwork")

    /**
     * This adapter is reused for both requestResponseLatency and time.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
            "requestResponseLatency")

    private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> =
            moshi.adapter(DeviceTimeInfo::class.java, emptySet(), "deviceTimeInfo")

    private val adRevenueAdapter: JsonAdapter<AdRevenue> = moshi.adapter(AdRevenue::class.java,
            emptySet(), "revenue")

    private val privacySettingsAdapter: JsonAdapter<PrivacySettings> =
            moshi.adapter(PrivacySettings::class.java, emptySet(), "privacySettings")

    /**
     * Holds the defaults constructor, looked up on first need and then cached. The field is
     * volatile so a value stored by one thread is visible to others, though two threads may each
     * look it up before either stores it.
     */
    @Volatile
    private var constructorRef: Constructor<Report.Revenue>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Report.Revenue").append(')')
    }

    override fun fromJson(reader: JsonReader): Report.Revenue {
        reader.beginObject()
        var requestId: String? = null
        var zoneId: String? = null
        var configId: String? = null
        var connectionType: ConnectionType? = null
        var adNetwork: AdNetwork.Name? = null
        var subNetwork: String? = null
        var requestResponseLatency: Time? = null
        var deviceTimeInfo: DeviceTimeInfo? = null
        var waterfallId: String? = null
        var revenue: AdRevenue? = null
        var privacySettings: PrivacySettings? = null
        var time: Time? = null
        var id: String? = null
        // The mask starts with every bit set. Bits 10, 11 and 12 (0x400, 0x800, 0x1000) match the
        // parameter positions of privacySettings, time and id, and each is cleared when its key is
        // read, so a bit still set means that value was absent.
        var mask0 = -1
        while (reader.hasNext()) {
            // Repeated keys are not rejected; a later occurrence of a key overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    requestId = stringAdapter.fromJson(reader)
                    if (requestId == null) {
                        // A key that is present with an explicit null fails here at once. A key
                        // that is absent fails later, with missingProperty, when the object is
                        // built.
                        throw Util.unexpectedNull("requestId", "requestId", reader)
                    }
                }
                1 -> {
                    zoneId = stringAdapter.fromJson(reader)
                    if (zoneId == null) {
                        throw Util.unexpectedNull("zoneId", "zoneId", reader)
                    }
                }
                2 -> {
                    configId = stringAdapter.fromJson(reader)
                    if (configId == null) {
                        throw Util.unexpectedNull("configId", "configId", reader)
                    }
                }
                3 -> {
                    connectionType = networkTypeAdapter.fromJson(reader)
                    if (connectionType == null) {
                        throw Util.unexpectedNull("connectionType", "connection", reader)
                    }
                }
                4 -> {
                    // adNetwork and subNetwork are nullable: they have no null check and no mask
                    // bit, so an absent or null value leaves them null.
                    adNetwork = adNetworkNameAdapter.fromJson(reader)
                }
                5 -> {
                    subNetwork = subNetworkAdapter.fromJson(reader)
                }
                6 -> {
                    requestResponseLatency = timeAdapter.fromJson(reader)
                    if (requestResponseLatency == null) {
                        throw Util.unexpectedNull("requestResponseLatency",
                                "requestResponseLatency", reader)
                    }
                }
                7 -> {
                    deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader)
                    if (deviceTimeInfo == null) {
                        throw Util.unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader)
                    }
                }
                8 -> {
                    waterfallId = stringAdapter.fromJson(reader)
                    if (waterfallId == null) {
                        throw Util.unexpectedNull("waterfallId", "waterfallId", reader)
                    }
                }
                9 -> {
                    revenue = adRevenueAdapter.fromJson(reader)
                    if (revenue == null) {
                        throw Util.unexpectedNull("revenue", "revenue", reader)
                    }
                }
                10 -> {
                    privacySettings = privacySettingsAdapter.fromJson(reader)
                    if (privacySettings == null) {
                        throw Util.unexpectedNull("privacySettings", "privacySettings", reader)
                    }
                    // Clearing bit 10 marks privacySettings as supplied, so its constructor
                    // default will not be used.
                    mask0 = mask0 and (0x400).inv()
                }
                11 -> {
                    time = timeAdapter.fromJson(reader)
                    if (time == null) {
                        throw Util.unexpectedNull("time", "time", reader)
                    }
                    mask0 = mask0 and (0x800).inv()
                }
                12 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and (0x1000).inv()
                }
            }
        }
        // The closing brace is consumed before construction, so missing-property errors are raised
        // only after the whole object has been read.
        reader.endObject()
        // -0x1c01 is the inverse of 0x1c00: every bit is set except 10, 11 and 12, so it matches
        // only when privacySettings, time and id were all read, which also makes the casts below
        // succeed. For example, if only time is missing, mask0 is the inverse of 0x1400, bit 11
        // stays set, and the else branch runs. There, the Kotlin defaults constructor substitutes
        // defaults for the parameters whose bits are set, and the trailing null fills its marker
        // parameter.
        return if (mask0 == (-0x1c01)) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            Report.Revenue(
                    requestId = requestId ?: throw Util.missingProperty("requestId", "requestId",
                            reader),
                    zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                    configId = configId ?: throw Util.missingProperty("configId", "configId",
                            reader),
                    connectionType = connectionType ?: throw Util.missingProperty("connectionType",
                            "connection", reader),
                    adNetwork = adNetwork,
                    subNetwork = subNetwork,
                    requestResponseLatency = requestResponseLatency
                            ?: throw Util.missingProperty("requestResponseLatency",
                                    "requestResponseLatency", reader),
                    deviceTimeInfo = deviceTimeInfo ?: throw Util.missingProperty("deviceTimeInfo",
                            "deviceTimeInfo", reader),
                    waterfallId = waterfallId ?: throw Util.missingProperty("waterfallId",
                            "waterfallId", reader),
                    revenue = revenue ?: throw Util.missingProperty("revenue", "revenue", reader),
                    privacySettings = privacySettings as PrivacySettings,
                    time = time as Time,
                    id = id as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?:
                    Report.Revenue::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, ConnectionType::class.java,
                            AdNetwork.Name::class.java, String::class.java, Time::class.java,
                            DeviceTimeInfo::class.java, String::class.java, AdRevenue::class.java,
                            PrivacySettings::class.java, Time::class.java, String::class.java,
                            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                    requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                    zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                    configId ?: throw Util.missingProperty("configId", "configId", reader),
                    connectionType ?: throw Util.missingProperty("connectionType", "connection",
                            reader),
                    adNetwork,
                    subNetwork,
                    requestResponseLatency ?: throw Util.missingProperty("requestResponseLatency",
                            "requestResponseLatency", reader),
                    deviceTimeInfo ?: throw Util.missingProperty("deviceTimeInfo",
                            "deviceTimeInfo", reader),
                    waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
                    revenue ?: throw Util.missingProperty("revenue", "revenue", reader),
                    privacySettings,
                    time,
                    id,
                    mask0,
                    /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * A null value throws instead of being written; wrapping the adapter with nullSafe() handles
     * null values. Every property is written in the same order as the options table, including a
     * null adNetwork or subNetwork, which is passed on to its adapter.
     */
    override fun toJson(writer: JsonWriter, value: Report.Revenue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requestId")
        stringAdapter.toJson(writer, value.requestId)
        writer.name("zoneId")
        stringAdapter.toJson(writer, value.zoneId)
        writer.name("configId")
        stringAdapter.toJson(writer, value.configId)
        writer.name("connection")
        networkTypeAdapter.toJson(writer, value.connectionType)
        writer.name("adNetwork")
        adNetworkNameAdapter.toJson(writer, value.adNetwork)
        writer.name("subNetwork")
        subNetworkAdapter.toJson(writer, value.subNetwork)
        writer.name("requestResponseLatency")
        timeAdapter.toJson(writer, value.requestResponseLatency)
        writer.name("deviceTimeInfo")
        deviceTimeInfoAdapter.toJson(writer, value.deviceTimeInfo)
        writer.name("waterfallId")
        stringAdapter.toJson(writer, value.waterfallId)
        writer.name("revenue")
        adRevenueAdapter.toJson(writer, value.revenue)
        writer.name("privacySettings")
        privacySettingsAdapter.toJson(writer, value.privacySettings)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
