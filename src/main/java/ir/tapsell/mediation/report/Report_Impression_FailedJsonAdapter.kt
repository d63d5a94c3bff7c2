/*
 * Converts Report.Impression.Failed values to and from JSON objects with Moshi, handing each
 * property to a per-type adapter that the constructor gets once from the Moshi instance. fromJson
 * reads keys in any order into locals, rejects explicit nulls for required properties and skips
 * unknown keys. It then builds the object through the plain constructor, or through a cached
 * reflective constructor when any of privacySettings, time or id is absent, so those take their
 * Kotlin defaults. toJson writes all thirteen properties in a fixed order, using the same key
 * names that fromJson recognises.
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
import ir.tapsell.mediation.report.Report.Impression.Failed
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType
import java.lang.reflect.Constructor

class Report_Impression_FailedJsonAdapter(moshi: Moshi) : JsonAdapter<Failed>() {
    /**
     * Key order fixes the indexes that selectName returns in fromJson, so index 0 is requestId and
     * 12 is id; the JSON key "connection" feeds the connectionType property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "requestId",
            "waterfallId",
            "zoneId",
            "configId",
            "connection",
            "adNetwork",
            "subNetwork",
            "requestResponseLatency",
            "deviceTimeInfo",
            "message",
            "privacySettings",
            "time",
            "id"
        )
    /**
     * Shared by every non-null String property; a null result becomes an error at each call site
     * rather than inside this adapter.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "requestId")
    private val networkTypeAdapter: JsonAdapter<ConnectionType> =
        moshi.adapter(
            ConnectionType::class.java, emptySet(), "connectionType"
        )
    private val nullableNameAdapter: JsonAdapter<AdNetwork.Name?> =
        moshi.adapter(
            AdNetwork.Name::class.java, emptySet(), "adNetwork"
        )
    /**
     * Same String type as stringAdapter but kept separate for subNetwork, whose JSON null is
     * stored as is.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subNetwork")
    /**
     * Serves both requestResponseLatency and time.
     */
    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter(
            Time::class.java, emptySet(), "requestResponseLatency"
        )
    private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> =
        moshi.adapter(
            DeviceTimeInfo::class.java, emptySet(), "deviceTimeInfo"
        )
    private val privacySettingsAdapter: JsonAdapter<PrivacySettings> =
        moshi.adapter(
            PrivacySettings::class.java, emptySet(), "privacySettings"
        )

    /**
     * Filled on the first read that needs defaults and reused afterwards; a race between threads
     * only repeats the getDeclaredConstructor lookup and stores an equivalent result.
     */
    @Volatile
    private var constructorRef: Constructor<Failed>? = null

    /**
     * Required properties that are missing at the end, or explicitly null while reading, raise a
     * JsonDataException from the Util helpers, which name both the property and the JSON key.
     */
    override fun fromJson(reader: JsonReader): Failed? {
        var requestId: String? = null
        var waterfallId: String? = null
        var zoneId: String? = null
        var configId: String? = null
        var connectionType: ConnectionType? = null
        var adNetwork: AdNetwork.Name? = null
        var subNetwork: String? = null
        var requestResponseLatency: Time? = null
        var deviceTimeInfo: DeviceTimeInfo? = null
        var message: String? = null
        var privacySettings: PrivacySettings? = null
        var time: Time? = null
        var id: String? = null
        // Set bits tell the synthetic constructor which defaulted parameters to fill in
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; index -1 means the key is not among the
            // options.
            when (reader.selectName(options)) {
                0 -> requestId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("requestId", "requestId", reader)
                1 -> waterfallId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("waterfallId", "waterfallId", reader)
                2 -> zoneId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
                3 -> configId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("configId", "configId", reader)
                4 -> connectionType = networkTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("connectionType", "connection", reader)
                // adNetwork and subNetwork accept JSON null, so no null check follows.
                5 -> adNetwork = nullableNameAdapter.fromJson(reader)
                6 -> subNetwork = nullableStringAdapter.fromJson(reader)
                7 -> requestResponseLatency = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("requestResponseLatency", "requestResponseLatency", reader)
                8 -> deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader)
                9 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                10 -> {
                    privacySettings = privacySettingsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("privacySettings", "privacySettings", reader)
                    // Clearing bit 10 marks privacySettings as supplied; bits 11 and 12 below do
                    // the same for time and id.
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    time = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("time", "time", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their values, so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0x1c00 is bits 10 to 12 together, so this holds only when privacySettings, time and id
        // were all read. Example: a body with only time clears 0x800, leaving mask0 equal to the
        // inverse of 0x800, which differs, so the reflective branch runs with bits 10 and 12 still
        // set.
        if (mask0 == 0x1c00.inv()) {
            // The three casts cannot fail here because the mask check proves all three values were
            // assigned non-null.
            return Failed(
                requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                configId ?: throw Util.missingProperty("configId", "configId", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connection", reader),
                adNetwork,
                subNetwork,
                requestResponseLatency
                    ?: throw Util.missingProperty("requestResponseLatency", "requestResponseLatency", reader),
                deviceTimeInfo ?: throw Util.missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
                message ?: throw Util.missingProperty("message", "message", reader),
                privacySettings as PrivacySettings,
                time as Time,
                id as String
            )
        } else {
            // The parameter list is the thirteen property types followed by the int mask and the
            // marker type; it must match the Failed default-argument constructor exactly, or
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<Failed> = this.constructorRef
                ?: Failed::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ConnectionType::class.java,
                    AdNetwork.Name::class.java,
                    String::class.java,
                    Time::class.java,
                    DeviceTimeInfo::class.java,
                    String::class.java,
                    PrivacySettings::class.java,
                    Time::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Absent defaulted values go in as null, and the constructor substitutes the default
            // for each parameter whose bit in mask0 is still set; the trailing null fills the
            // marker slot.
            return localConstructor.newInstance(
                requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
                zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                configId ?: throw Util.missingProperty("configId", "configId", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connection", reader),
                adNetwork,
                subNetwork,
                requestResponseLatency
                    ?: throw Util.missingProperty("requestResponseLatency", "requestResponseLatency", reader),
                deviceTimeInfo ?: throw Util.missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
                message ?: throw Util.missingProperty("message", "message", reader),
                privacySettings,
                time,
                id,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        failed: Failed?,
    ) {
        // Null values must be handled by wrapping this adapter with nullSafe(), which intercepts
        // null before this method runs.
        if (failed == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requestId")
        stringAdapter.toJson(writer, failed.requestId)
        writer.name("waterfallId")
        stringAdapter.toJson(writer, failed.waterfallId)
        writer.name("zoneId")
        stringAdapter.toJson(writer, failed.zoneId)
        writer.name("configId")
        stringAdapter.toJson(writer, failed.configId)
        // The key is written as "connection" to match what fromJson reads at index 4.
        writer.name("connection")
        networkTypeAdapter.toJson(writer, failed.connectionType)
        writer.name("adNetwork")
        nullableNameAdapter.toJson(writer, failed.adNetwork)
        writer.name("subNetwork")
        nullableStringAdapter.toJson(writer, failed.subNetwork)
        writer.name("requestResponseLatency")
        timeAdapter.toJson(writer, failed.requestResponseLatency)
        writer.name("deviceTimeInfo")
        deviceTimeInfoAdapter.toJson(writer, failed.deviceTimeInfo)
        writer.name("message")
        stringAdapter.toJson(writer, failed.message)
        writer.name("privacySettings")
        privacySettingsAdapter.toJson(writer, failed.privacySettings)
        writer.name("time")
        // timeAdapter is reused here for the time property, as it is for requestResponseLatency.
        timeAdapter.toJson(writer, failed.time)
        writer.name("id")
        stringAdapter.toJson(writer, failed.id)
        writer.endObject()
    }

    /**
     * Returns a fixed label that names the handled type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(Report.Impression.Failed)"
    }
}
