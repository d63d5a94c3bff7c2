/*
 * Converts Report.Fill objects to and from JSON with Moshi, handing each field to a nested adapter
 * built once from the Moshi instance given to the constructor. fromJson reads keys in any order
 * into local variables and rejects explicit nulls on every field except adNetwork and subNetwork.
 * It then builds a Report.Fill. A bit mask records which of privacySettings, time and id were
 * read. When all three were read, the primary constructor is called directly; otherwise a cached
 * reflective constructor fills the absent ones from their declared defaults. toJson writes all
 * fourteen keys in a fixed order.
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
import ir.tapsell.mediation.adnetwork.AdNetwork.Name
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType

import java.lang.reflect.Constructor

class Report_FillJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Report.Fill>() {
    /**
     * selectName returns a key's position in this list, so the numbered branches in fromJson
     * depend on this exact order; reordering or inserting names without renumbering those branches
     * would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "requestId",
            "zoneId",
            "configId",
            "connection",
            "adNetwork",
            "subNetwork",
            "requestResponseLatency",
            "waterfallId",
            "response",
            "result",
            "deviceTimeInfo",
            "privacySettings",
            "time",
            "id"
    )
    /**
     * Shared by requestId, zoneId, configId, waterfallId and id; the last argument is only the
     * property name Moshi reports in errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "requestId")
    private val connectionTypeAdapter: JsonAdapter<ConnectionType> = moshi.adapter(
            ConnectionType::class.java,
            emptySet(),
            "connectionType")
    private val adNetworkAdapter: JsonAdapter<Name?> = moshi.adapter(
            Name::class.java,
            emptySet(),
            "adNetwork")
    private val subNetworkAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "subNetwork")
    /**
     * Reused for both requestResponseLatency and time.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
            Time::class.java,
            emptySet(),
            "requestResponseLatency")
    /**
     * Built from the parameterized List<AdNetworkFillResponse> type so each element is read and
     * written through the AdNetworkFillResponse adapter.
     */
    private val fillResponseAdapter: JsonAdapter<List<AdNetworkFillResponse>> = moshi.adapter(
            Types.newParameterizedType(
                    List::class.java,
                    AdNetworkFillResponse::class.java),
            emptySet(),
            "fillResponse")
    private val resultAdapter: JsonAdapter<AdFillStatus> = moshi.adapter(
            AdFillStatus::class.java,
            emptySet(),
            "result")
    private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> = moshi.adapter(
            DeviceTimeInfo::class.java,
            emptySet(),
            "deviceTimeInfo")
    private val privacySettingsAdapter: JsonAdapter<PrivacySettings> = moshi.adapter(
            PrivacySettings::class.java,
            emptySet(),
            "privacySettings")

    @Volatile
    private var constructorRef: Constructor<Report.Fill>? = null

    override fun fromJson(reader: JsonReader): Report.Fill {
        reader.beginObject()
        // Every field starts as null, which lets the code tell an absent key apart from one that
        // was read.
        var requestId: String? = null
        var zoneId: String? = null
        var configId: String? = null
        var connection: ConnectionType? = null
        var adNetwork: Name? = null
        var subNetwork: String? = null
        var requestResponseLatency: Time? = null
        var waterfallId: String? = null
        var response: List<AdNetworkFillResponse>? = null
        var result: AdFillStatus? = null
        var deviceTimeInfo: DeviceTimeInfo? = null
        var privacySettings: PrivacySettings? = null
        var time: Time? = null
        var id: String? = null
        // All bits start set; bits 11, 12 and 13 (0x800, 0x1000, 0x2000) are cleared when
        // privacySettings, time and id are read, matching those parameters' positions in the
        // constructor.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra fields
                    // in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present key holding JSON null throws unexpectedNull here, while a missing
                    // key is reported later by missingProperty; a repeated key simply overwrites
                    // the earlier value.
                    requestId = stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("requestId", "requestId", reader)
                }
                1 -> {
                    zoneId = stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("zoneId", "zoneId", reader)
                }
                2 -> configId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("configId", "configId", reader)
                3 -> connection = connectionTypeAdapter.fromJson(reader)
                        ?: throw unexpectedNull("connectionType", "connection", reader)
                // adNetwork and subNetwork are the only fields allowed to be null, so they get
                // neither a null check nor a mask bit.
                4 -> adNetwork = adNetworkAdapter.fromJson(reader)
                5 -> subNetwork = subNetworkAdapter.fromJson(reader)
                6 -> requestResponseLatency = timeAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                                "requestResponseLatency",
                                "requestResponseLatency",
                                reader)
                7 -> waterfallId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("waterfallId", "waterfallId", reader)
                8 -> response = fillResponseAdapter.fromJson(reader)
                        ?: throw unexpectedNull("fillResponse", "response", reader)
                9 -> result = resultAdapter.fromJson(reader)
                        ?: throw unexpectedNull("result", "result", reader)
                10 -> deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader)
                        ?: throw unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader)
                11 -> {
                    privacySettings = privacySettingsAdapter.fromJson(reader)
                            ?: throw unexpectedNull("privacySettings", "privacySettings", reader)
                    // The bit is cleared only after the null check passes, so a cleared bit
                    // guarantees a non-null value.
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    time = timeAdapter.fromJson(reader)
                            ?: throw unexpectedNull("time", "time", reader)
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    id = stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // -14337 is -1 with 0x800 + 0x1000 + 0x2000 = 14336 taken away, meaning all three optional
        // fields were read; for example, input lacking only id leaves 0x2000 set, gives -6145, and
        // takes the else branch.
        return if (mask0 == -14337) {
            // The !! on the last three arguments cannot throw here, because their bits are cleared
            // only after a non-null assignment.
            Report.Fill(
                    requestId ?: throw missingProperty("requestId", "requestId", reader),
                    zoneId ?: throw missingProperty("zoneId", "zoneId", reader),
                    configId ?: throw missingProperty("configId", "configId", reader),
                    connection
                            ?: throw missingProperty("connectionType", "connection", reader),
                    adNetwork,
                    subNetwork,
                    requestResponseLatency
                            ?: throw missingProperty("requestResponseLatency", "requestResponseLatency", reader),
                    waterfallId ?: throw missingProperty("waterfallId", "waterfallId", reader),
                    response ?: throw missingProperty("fillResponse", "response", reader),
                    result ?: throw missingProperty("result", "result", reader),
                    deviceTimeInfo
                            ?: throw missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
                    privacySettings!!,
                    time!!,
                    id!!)
        } else {
            // The lookup matches Kotlin's synthetic default-arguments constructor: the fourteen
            // declared parameter types, then an Int mask, then the DefaultConstructorMarker type;
            // List appears as its raw class.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: Report.Fill::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ConnectionType::class.java,
                    Name::class.java,
                    String::class.java,
                    Time::class.java,
                    String::class.java,
                    List::class.java,
                    AdFillStatus::class.java,
                    DeviceTimeInfo::class.java,
                    PrivacySettings::class.java,
                    Time::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Absent optional fields are passed as null with their mask bits still set, and the
            // default-arguments constructor uses the declared default for each of those
            // parameters; the marker argument is null. Required fields are still checked with
            // missingProperty before the call.
            localConstructor.newInstance(
                    requestId ?: throw missingProperty("requestId", "requestId", reader),
                    zoneId ?: throw missingProperty("zoneId", "zoneId", reader),
                    configId ?: throw missingProperty("configId", "configId", reader),
                    connection
                            ?: throw missingProperty("connectionType", "connection", reader),
                    adNetwork,
                    subNetwork,
                    requestResponseLatency
                            ?: throw missingProperty("requestResponseLatency", "requestResponseLatency", reader),
                    waterfallId ?: throw missingProperty("waterfallId", "waterfallId", reader),
                    response ?: throw missingProperty("fillResponse", "response", reader),
                    result ?: throw missingProperty("result", "result", reader),
                    deviceTimeInfo
                            ?: throw missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
                    privacySettings,
                    time,
                    id,
                    mask0,
                    /* DefaultConstructorMarker */ null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Report.Fill?) {
        // Null is rejected rather than written; callers who want JSON null must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including privacySettings, time and id, so reading this output
        // back does not depend on their defaults; adNetwork and subNetwork are handed to their
        // adapters even when null.
        writer.beginObject()
        writer.name("requestId")
        stringAdapter.toJson(writer, value.requestId)
        writer.name("zoneId")
        stringAdapter.toJson(writer, value.zoneId)
        writer.name("configId")
        stringAdapter.toJson(writer, value.configId)
        writer.name("connection")
        connectionTypeAdapter.toJson(writer, value.connection)
        writer.name("adNetwork")
        adNetworkAdapter.toJson(writer, value.adNetwork)
        writer.name("subNetwork")
        subNetworkAdapter.toJson(writer, value.subNetwork)
        writer.name("requestResponseLatency")
        timeAdapter.toJson(writer, value.requestResponseLatency)
        writer.name("waterfallId")
        stringAdapter.toJson(writer, value.waterfallId)
        writer.name("response")
        fillResponseAdapter.toJson(writer, value.response)
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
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

    /**
     * The capacity 33 is the exact length of the fixed text built below: 21 + 11 + 1 characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Report.Fill").append(')')
    }
}
