/*
 * Maps JSON objects to `Report.Refill` values and back, using Moshi. One child adapter is built
 * per property type at construction and reused on every call. `fromJson` reads keys in any order
 * into nullable locals and tracks in a bit mask which of the last three properties were present.
 * It then builds the object either through the primary constructor or, when any of those three is
 * absent, through a reflected constructor that fills the missing ones with their defaults.
 * `toJson` writes all thirteen properties in a fixed order.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.NetworkType
import java.lang.reflect.Constructor

class Report_RefillJsonAdapter(moshi: Moshi) : JsonAdapter<Report.Refill>() {
    /**
     * JSON key names, looked up by `selectName`, whose returned index is the position in this
     * list. Two keys differ from their property names: "connection" fills `connectionType` and
     * "response" fills `fillResponse`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestId", "zoneId",
            "configId", "connection", "adNetwork", "subNetwork", "requestResponseLatency",
            "response", "result", "deviceTimeInfo", "privacySettings", "time", "id")

    /**
     * One instance serves requestId, zoneId, configId and id, both when reading and when writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "requestId")

    private val connectionTypeAdapter: JsonAdapter<NetworkType> =
            moshi.adapter(NetworkType::class.java, emptySet(), "connectionType")

    private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> =
            moshi.adapter(AdNetwork.Name::class.java, emptySet(), "adNetwork")

    private val subNetworkAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "subNetwork")

    /**
     * Shared by both `Time` properties, `requestResponseLatency` and `time`.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
            "requestResponseLatency")

    /**
     * Built from a parameterized `List<AdNetworkFillResponse>` type so that Moshi resolves the
     * element adapter for the list.
     */
    private val fillResponseAdapter: JsonAdapter<List<AdNetworkFillResponse>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AdNetworkFillResponse::class.java),
                    emptySet(), "fillResponse")

    private val resultAdapter: JsonAdapter<AdFillStatus> = moshi.adapter(AdFillStatus::class.java,
            emptySet(), "result")

    private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> =
            moshi.adapter(DeviceTimeInfo::class.java, emptySet(), "deviceTimeInfo")

    private val privacySettingsAdapter: JsonAdapter<PrivacySettings> =
            moshi.adapter(PrivacySettings::class.java, emptySet(), "privacySettings")

    /**
     * Caches the reflected defaults constructor after the first object that lacks one of the last
     * three keys. Volatile makes the stored reference visible to other threads; two threads racing
     * on the first call may each look it up and store one.
     */
    @Volatile
    private var constructorRef: Constructor<Report.Refill>? = null

    /**
     * The capacity of 35 is exactly the length of "GeneratedJsonAdapter(Report.Refill)": 20 + 1 +
     * 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("Report.Refill").append(')')
    }

    override fun fromJson(reader: JsonReader): Report.Refill {
        var requestId1: String? = null
        var zoneId1: String? = null
        var configId1: String? = null
        var connectionType1: NetworkType? = null
        var adNetwork1: AdNetwork.Name? = null
        var subNetwork1: String? = null
        var requestResponseLatency: Time? = null
        var fillResponse1: List<AdNetworkFillResponse>? = null
        var result1: AdFillStatus? = null
        var deviceTimeInfo1: DeviceTimeInfo? = null
        var privacySettings1: PrivacySettings? = null
        var time1: Time? = null
        var id1: String? = null
        // Bit n set means constructor parameter n has not been read. Only bits 10, 11 and 12
        // (privacySettings, time, id) are ever cleared, and starting at -1 sets all of them.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key runs its branch again, so the last value read wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in `options` give -1 and are dropped together with their values, so
                    // extra fields never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    requestId1 = stringAdapter!!.fromJson(reader)
                    // An explicit JSON null for a required property fails here as an unexpected
                    // null. An absent key instead fails after the loop as a missing property.
                    if (requestId1 == null) {
                        throw unexpectedNull("requestId", "requestId", reader)
                    }
                }
                1 -> {
                    zoneId1 = stringAdapter!!.fromJson(reader)
                    if (zoneId1 == null) {
                        throw unexpectedNull("zoneId", "zoneId", reader)
                    }
                }
                2 -> {
                    configId1 = stringAdapter!!.fromJson(reader)
                    if (configId1 == null) {
                        throw unexpectedNull("configId", "configId", reader)
                    }
                }
                3 -> {
                    connectionType1 = connectionTypeAdapter!!.fromJson(reader)
                    if (connectionType1 == null) {
                        throw unexpectedNull("connectionType", "connection", reader)
                    }
                }
                4 -> {
                    // No null check follows, so a JSON null or an absent key leaves `adNetwork1`
                    // null and it is passed on as such.
                    adNetwork1 = adNetworkAdapter!!.fromJson(reader)
                }
                5 -> {
                    subNetwork1 = subNetworkAdapter!!.fromJson(reader)
                }
                6 -> {
                    requestResponseLatency = timeAdapter!!.fromJson(reader)
                    if (requestResponseLatency == null) {
                        throw unexpectedNull("requestResponseLatency",
                                "requestResponseLatency", reader)
                    }
                }
                7 -> {
                    fillResponse1 = fillResponseAdapter!!.fromJson(reader)
                    if (fillResponse1 == null) {
                        throw unexpectedNull("fillResponse", "response", reader)
                    }
                }
                8 -> {
                    result1 = resultAdapter!!.fromJson(reader)
                    if (result1 == null) {
                        throw unexpectedNull("result", "result", reader)
                    }
                }
                9 -> {
                    deviceTimeInfo1 = deviceTimeInfoAdapter!!.fromJson(reader)
                    if (deviceTimeInfo1 == null) {
                        throw unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader)
                    }
                }
                10 -> {
                    privacySettings1 = privacySettingsAdapter!!.fromJson(reader)
                    if (privacySettings1 == null) {
                        throw unexpectedNull("privacySettings", "privacySettings", reader)
                    }
                    // Clears bit 10 (0x400) to record that privacySettings was read.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    time1 = timeAdapter!!.fromJson(reader)
                    if (time1 == null) {
                        throw unexpectedNull("time", "time", reader)
                    }
                    // Clears bit 11 (0x800) for time.
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    id1 = stringAdapter!!.fromJson(reader)
                    if (id1 == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                    // Clears bit 12 (0x1000) for id.
                    mask0 = mask0 and 0xffffefff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffe3ff is -1 with bits 10, 11 and 12 cleared, which means all three defaulted
        // properties were read. For example, if only "time" was absent the mask is 0xffffebff, and
        // the else branch runs.
        if (mask0 == 0xffffe3ff.toInt()) {
            if (requestId1 == null) {
                throw missingProperty("requestId", "requestId", reader)
            }
            if (zoneId1 == null) {
                throw missingProperty("zoneId", "zoneId", reader)
            }
            if (configId1 == null) {
                throw missingProperty("configId", "configId", reader)
            }
            if (connectionType1 == null) {
                throw missingProperty("connectionType", "connection", reader)
            }
            if (requestResponseLatency == null) {
                throw missingProperty("requestResponseLatency", "requestResponseLatency", reader)
            }
            if (fillResponse1 == null) {
                throw missingProperty("fillResponse", "response", reader)
            }
            if (result1 == null) {
                throw missingProperty("result", "result", reader)
            }
            if (deviceTimeInfo1 == null) {
                throw missingProperty("deviceTimeInfo", "deviceTimeInfo", reader)
            }
            // The mask match proves privacySettings, time and id were each read and null-checked,
            // so the `!!` assertions on them hold.
            return Report.Refill(
                    requestId = requestId1,
                    zoneId = zoneId1,
                    configId = configId1,
                    connectionType = connectionType1,
                    adNetwork = adNetwork1,
                    subNetwork = subNetwork1,
                    requestResponseLatency = requestResponseLatency,
                    fillResponse = fillResponse1,
                    result = result1,
                    deviceTimeInfo = deviceTimeInfo1,
                    privacySettings = privacySettings1!!,
                    time = time1!!,
                    id = id1!!
            )
        } else {
            // Looks up the constructor with the original thirteen parameter types, followed by an
            // int mask and the marker type. That extra pair is what lets the mask select default
            // values for the parameters whose bits are still set.
            val localConstructor = this.constructorRef ?: Report.Refill::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, NetworkType::class.java,
                    AdNetwork.Name::class.java, String::class.java, Time::class.java,
                    List::class.java, AdFillStatus::class.java, DeviceTimeInfo::class.java,
                    PrivacySettings::class.java, Time::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // These are the same required-property checks as in the branch above. They come after
            // the constructor lookup, so a failed check still leaves the constructor cached for
            // the next call.
            if (requestId1 == null) {
                throw missingProperty("requestId", "requestId", reader)
            }
            if (zoneId1 == null) {
                throw missingProperty("zoneId", "zoneId", reader)
            }
            if (configId1 == null) {
                throw missingProperty("configId", "configId", reader)
            }
            if (connectionType1 == null) {
                throw missingProperty("connectionType", "connection", reader)
            }
            if (requestResponseLatency == null) {
                throw missingProperty("requestResponseLatency", "requestResponseLatency", reader)
            }
            if (fillResponse1 == null) {
                throw missingProperty("fillResponse", "response", reader)
            }
            if (result1 == null) {
                throw missingProperty("result", "result", reader)
            }
            if (deviceTimeInfo1 == null) {
                throw missingProperty("deviceTimeInfo", "deviceTimeInfo", reader)
            }
            // The locals for absent defaulted properties are still null here. Their set mask bits
            // tell the constructor to use the declared defaults instead. The trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                    requestId1,
                    zoneId1,
                    configId1,
                    connectionType1,
                    adNetwork1,
                    subNetwork1,
                    requestResponseLatency,
                    fillResponse1,
                    result1,
                    deviceTimeInfo1,
                    privacySettings1,
                    time1,
                    id1,
                    mask0,
                    null
            )
        }
    }

    /**
     * Moshi adapters are non-null by default. Callers needing null support must wrap this adapter
     * with `nullSafe()`, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: Report.Refill?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as `options`, using the JSON key names rather than
        // property names, so "connection" and "response" round-trip through `fromJson`.
        writer.beginObject()
        writer.name("requestId")
        stringAdapter!!.toJson(writer, value_.requestId)
        writer.name("zoneId")
        stringAdapter!!.toJson(writer, value_.zoneId)
        writer.name("configId")
        stringAdapter!!.toJson(writer, value_.configId)
        writer.name("connection")
        connectionTypeAdapter!!.toJson(writer, value_.connectionType)
        writer.name("adNetwork")
        adNetworkAdapter!!.toJson(writer, value_.adNetwork)
        writer.name("subNetwork")
        // `subNetwork` is handed to the child adapter even when it is null. Whether a null then
        // appears in the output is left to that adapter and the writer.
        subNetworkAdapter!!.toJson(writer, value_.subNetwork)
        writer.name("requestResponseLatency")
        timeAdapter!!.toJson(writer, value_.requestResponseLatency)
        writer.name("response")
        fillResponseAdapter!!.toJson(writer, value_.fillResponse)
        writer.name("result")
        resultAdapter!!.toJson(writer, value_.result)
        writer.name("deviceTimeInfo")
        deviceTimeInfoAdapter!!.toJson(writer, value_.deviceTimeInfo)
        writer.name("privacySettings")
        privacySettingsAdapter!!.toJson(writer, value_.privacySettings)
        writer.name("time")
        // `time` reuses the same `Time` adapter that wrote `requestResponseLatency` above.
        timeAdapter!!.toJson(writer, value_.time)
        writer.name("id")
        stringAdapter!!.toJson(writer, value_.id)
        writer.endObject()
    }
}
