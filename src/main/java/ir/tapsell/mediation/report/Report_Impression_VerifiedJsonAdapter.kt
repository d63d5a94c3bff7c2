/*
 * Converts Report.Impression.Verified values to and from JSON objects with Moshi. fromJson reads
 * the object's names in one pass and matches each against options by index. It decodes each value
 * with one of the delegate adapters built when the adapter is created. It then builds the value
 * through the primary constructor, or through a reflective defaults constructor cached in
 * constructorRef when privacySettings, time or id is absent. toJson writes all twelve names in a
 * fixed order through the same delegates; stringAdapter serves five string properties and
 * timeAdapter serves both Time properties.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.adnetwork.AdNetwork.Name
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.report.Report.Impression.Verified
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType
import java.lang.reflect.Constructor

/**
 * Every delegate adapter is requested from the given Moshi in the property initializers, so a type
 * Moshi cannot build an adapter for fails when this adapter is created rather than while parsing.
 */
class Report_Impression_VerifiedJsonAdapter(moshi: Moshi) :
    JsonAdapter<Verified>() {

    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * depend on this order; the JSON key "connection" feeds the connectionType property.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
      "requestId",
      "waterfallId",
      "zoneId",
      "configId",
      "connection",
      "adNetwork",
      "subNetwork",
      "requestResponseLatency",
      "deviceTimeInfo",
      "privacySettings",
      "time",
      "id"
    )

    /**
     * Shared by requestId, waterfallId, zoneId, configId and id; the trailing string only labels
     * the lookup in Moshi's error messages.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "requestId")

    @JvmField
    val connectionTypeAdapter: JsonAdapter<ConnectionType> =
        moshi.adapter(ConnectionType::class.java, emptySet(), "connectionType")

    @JvmField
    val adNetworkAdapter: JsonAdapter<Name> =
        moshi.adapter(Name::class.java, emptySet(), "adNetwork")

    @JvmField
    val subNetworkAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subNetwork")

    /**
     * Shared by requestResponseLatency and time, which are both Time values.
     */
    @JvmField
    val timeAdapter: JsonAdapter<Time> =
        moshi.adapter(Time::class.java, emptySet(), "requestResponseLatency")

    @JvmField
    val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> =
        moshi.adapter(DeviceTimeInfo::class.java, emptySet(), "deviceTimeInfo")

    @JvmField
    val privacySettingsAdapter: JsonAdapter<PrivacySettings> =
        moshi.adapter(PrivacySettings::class.java, emptySet(), "privacySettings")

    /**
     * Every local starts as null so that a key absent from the JSON can be told apart from one
     * that was read; required properties still null after the loop raise Util.missingProperty,
     * while a key present with a JSON null raises Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): Verified {
        var requestId: String? = null
        var waterfallId: String? = null
        var zoneId: String? = null
        var configId: String? = null
        var connectionType: ConnectionType? = null
        var adNetwork: Name? = null
        var subNetwork: String? = null
        var requestResponseLatency: Time? = null
        var deviceTimeInfo: DeviceTimeInfo? = null
        var privacySettings: PrivacySettings? = null
        var time: Time? = null
        var id: String? = null
        // Each cleared bit marks a property with a default value that was present in the JSON
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is decoded again and overwrites the earlier value; for the defaulted
            // properties the mask bit is simply cleared again.
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped together with their values, so unknown
                    // fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here becomes an error naming both the property and its JSON key.
                0 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "requestId", "requestId", reader
                )
                1 -> waterfallId = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("waterfallId", "waterfallId", reader)
                2 -> zoneId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "zoneId", "zoneId", reader
                )
                3 -> configId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "configId", "configId", reader
                )
                4 -> {
                    connectionType = connectionTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("connectionType", "connection", reader)

                }
                5 -> {
                    // adNetwork and subNetwork are nullable, so a JSON null or a missing key
                    // leaves them null without raising anything.
                    adNetwork = adNetworkAdapter.fromJson(reader)

                }
                6 -> {
                    subNetwork = subNetworkAdapter.fromJson(reader)

                }
                7 -> {
                    requestResponseLatency = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                          "requestResponseLatency", "requestResponseLatency", reader
                        )

                }
                8 -> {
                    deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader)

                }
                9 -> {
                    privacySettings = privacySettingsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("privacySettings", "privacySettings", reader)
                    // Bit 9 matches privacySettings' position among the constructor parameters;
                    // clearing it tells the defaults constructor that a value was supplied.
                    mask1 = mask1 and 0x200.inv()
                }

                10 -> {
                    time = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("time", "time", reader)
                    // Bit 10 matches time's constructor position.
                    mask1 = mask1 and 0x400.inv()
                }
                11 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                      "id", "id", reader
                    )
                    // Bit 11 matches id's constructor position.
                    mask1 = mask1 and 0x800.inv()
                }
            }
        }
        // endObject runs before any missing-property check, so the whole object has been consumed
        // when those errors are raised.
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used directly
        if (mask1 == -3585) {
            // -3585 is -1 with 0x200, 0x400 and 0x800 cleared (0xE00 = 3584), so this branch runs
            // only when privacySettings, time and id were all read, which is why their !! cannot
            // fail here.
            return Verified(
              requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
              waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
              zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
              configId ?: throw Util.missingProperty("configId", "configId", reader),
              connectionType ?: throw Util.missingProperty(
                "connectionType", "connection", reader
              ),
              adNetwork,
              subNetwork,
              requestResponseLatency ?: throw Util.missingProperty(
                "requestResponseLatency", "requestResponseLatency", reader
              ),
              deviceTimeInfo ?: throw Util.missingProperty(
                "deviceTimeInfo", "deviceTimeInfo", reader
              ),
              privacySettings!!,
              time!!,
              id!!
            )
        } else {
            // Use the synthetic defaults constructor, passing the mask of missing properties
            val localConstructor: Constructor<Verified>? = this.constructorRef
            // The lookup appends an Int mask and the marker parameter after the twelve property
            // types. The constructor found is stored in constructorRef, so later parses skip
            // getDeclaredConstructor.
            val constructorToUse =
              localConstructor ?: Verified::class.java.getDeclaredConstructor(
                  String::class.java,
                  String::class.java,
                  String::class.java,
                  String::class.java,
                  ConnectionType::class.java,
                  Name::class.java,
                  String::class.java,
                  Time::class.java,
                  DeviceTimeInfo::class.java,
                  PrivacySettings::class.java,
                  Time::class.java,
                  String::class.java,
                  Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                  .also { this.constructorRef = it }
            // The mask tells the constructor which of the last three parameters to replace with
            // their declared defaults. For example, with only time missing, mask1 is -1 minus
            // 0x200 and 0x800, which is -2561. Bit 10 stays set, so time takes its default and the
            // null passed for it is ignored; the final null fills the marker parameter.
            return constructorToUse.newInstance(
              requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
              waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
              zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
              configId ?: throw Util.missingProperty("configId", "configId", reader),
              connectionType ?: throw Util.missingProperty(
                "connectionType", "connection", reader
              ),
              adNetwork,
              subNetwork,
              requestResponseLatency ?: throw Util.missingProperty(
                "requestResponseLatency", "requestResponseLatency", reader
              ),
              deviceTimeInfo ?: throw Util.missingProperty(
                "deviceTimeInfo", "deviceTimeInfo", reader
              ),
              privacySettings,
              time,
              id,
              mask1,
              null
            )
        }
    }

    @Volatile
    @JvmField
    var constructorRef: Constructor<Verified>? = null

    /**
     * Writes every property, including nullable ones, in the same order as options. A null root
     * value is refused, so callers must wrap this adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Verified?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requestId")
        stringAdapter.toJson(writer, value.requestId)
        writer.name("waterfallId")
        stringAdapter.toJson(writer, value.waterfallId)
        writer.name("zoneId")
        stringAdapter.toJson(writer, value.zoneId)
        writer.name("configId")
        stringAdapter.toJson(writer, value.configId)
        // The key is "connection" rather than the property name, matching what fromJson reads.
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

    /**
     * Names the target type so the adapter can be identified in logs and Moshi error output.
     */
    override fun toString(): String {
        return buildString(48) {
          append("GeneratedJsonAdapter(").append("Report.Impression.Verified")
          append(')')
        }
    }
}
