/*
 * Converts report click records (Clicked) to and from JSON through Moshi, handing each field to an
 * adapter for its type. fromJson matches each key to an index in options, keeps the values in
 * locals and notes in a bit mask which of the three defaulted parameters (privacySettings, time,
 * id) were present. It then calls the Clicked constructor directly, or calls the synthetic
 * defaults constructor found by reflection and cached in constructorRef. toJson writes the same
 * twelve keys in a fixed order; the property connectionType is stored under the JSON key
 * "connection".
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
import ir.tapsell.mediation.report.Report.Impression.Clicked
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType
import java.lang.reflect.Constructor

class Report_Impression_ClickedJsonAdapter(moshi: Moshi) : JsonAdapter<Clicked>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson
   * depend on that order, so adding or reordering names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("requestId", "waterfallId",
      "zoneId", "configId", "connection", "adNetwork", "subNetwork", "requestResponseLatency",
      "deviceTimeInfo", "privacySettings", "time", "id")

  /**
   * Shared by requestId, waterfallId, zoneId, configId and id, both when reading and when writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "requestId")

  private val connectionTypeAdapter: JsonAdapter<ConnectionType> =
      moshi.adapter<ConnectionType>(ConnectionType::class.java, emptySet(), "connectionType")

  private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> =
      moshi.adapter<AdNetwork.Name>(AdNetwork.Name::class.java, emptySet(), "adNetwork")

  private val subNetworkAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "subNetwork")

  /**
   * Also used for the time field, so requestResponseLatency and time share one Time adapter.
   */
  private val timeAdapter: JsonAdapter<Time> = moshi.adapter<Time>(Time::class.java, emptySet(),
      "requestResponseLatency")

  private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> =
      moshi.adapter<DeviceTimeInfo>(DeviceTimeInfo::class.java, emptySet(), "deviceTimeInfo")

  private val privacySettingsAdapter: JsonAdapter<PrivacySettings> =
      moshi.adapter<PrivacySettings>(PrivacySettings::class.java, emptySet(), "privacySettings")

  @Volatile
  private var constructorRef: Constructor<Clicked>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Report.Impression.Clicked").append(')')
    }

  override fun fromJson(reader: JsonReader): Clicked {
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
    // All bits start set. Bits 0x200, 0x400 and 0x800 belong to privacySettings, time and id, and
    // clearing a bit records that its value came from the JSON.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null on a required key fails here with unexpectedNull; a key that never
        // appears is reported later by missingProperty.
        0 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "requestId", reader)
        1 -> waterfallId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("waterfallId",
            "waterfallId", reader)
        2 -> zoneId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneId", "zoneId",
            reader)
        3 -> configId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configId",
            "configId", reader)
        4 -> connectionType = connectionTypeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("connectionType", "connection", reader)
        // adNetwork and subNetwork are kept without a null check, so a JSON null or a missing key
        // leaves them null.
        5 -> adNetwork = adNetworkAdapter.fromJson(reader)
        6 -> subNetwork = subNetworkAdapter.fromJson(reader)
        7 -> requestResponseLatency = timeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requestResponseLatency", "requestResponseLatency", reader)
        8 -> deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader)
        9 -> {
          privacySettings = privacySettingsAdapter.fromJson(reader)
          if (privacySettings == null) throw Util.unexpectedNull("privacySettings",
              "privacySettings", reader)
          // Unset this bit from mask
          mask = mask and 0x200.inv()
        }
        10 -> {
          time = timeAdapter.fromJson(reader)
          if (time == null) throw Util.unexpectedNull("time", "time", reader)
          // Unset this bit from mask
          mask = mask and 0x400.inv()
        }
        11 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) throw Util.unexpectedNull("id", "id", reader)
          // Unset this bit from mask
          mask = mask and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops only the unknown key; skipValue must follow it so the reader ends up at
          // the next name and not in the middle of a value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all three default bits from -1 gives 0xFFFFF1FF. If time is absent, only 0x200 and
    // 0x800 are cleared, the mask is 0xFFFFF5FF and the reflective path is taken.
    if (mask == 0xfffff1ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Clicked(requestId = requestId ?: throw Util.missingProperty("requestId", "requestId",
          reader), waterfallId = waterfallId ?: throw Util.missingProperty("waterfallId",
          "waterfallId", reader), zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId",
          reader), configId = configId ?: throw Util.missingProperty("configId", "configId",
          reader), connectionType = connectionType ?: throw Util.missingProperty("connectionType",
          "connection", reader), adNetwork = adNetwork, subNetwork = subNetwork,
          requestResponseLatency = requestResponseLatency ?: throw Util.missingProperty("requestResponseLatency",
                  "requestResponseLatency", reader), deviceTimeInfo = deviceTimeInfo ?: throw
          Util.missingProperty("deviceTimeInfo", "deviceTimeInfo", reader), privacySettings =
          privacySettings as PrivacySettings, time = time as Time, id = id as String)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Clicked> = this.constructorRef ?:
          Clicked::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, ConnectionType::class.java,
          AdNetwork.Name::class.java, String::class.java, Time::class.java, DeviceTimeInfo::class.java,
          PrivacySettings::class.java, Time::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The defaulted arguments may be null here; the synthetic constructor reads mask and uses
      // the declared default for every bit still set. The final null fills the
      // DEFAULT_CONSTRUCTOR_MARKER slot. Missing required fields still throw missingProperty
      // before the constructor runs.
      return localConstructor.newInstance(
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
   * A null value is rejected here; callers that need null output must use nullSafe(). Nullable
   * properties such as adNetwork are passed to their adapters unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: Clicked?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.name("waterfallId")
    stringAdapter.toJson(writer, value_.waterfallId)
    writer.name("zoneId")
    stringAdapter.toJson(writer, value_.zoneId)
    writer.name("configId")
    stringAdapter.toJson(writer, value_.configId)
    // The JSON key is "connection" and not the property name, which matches index 4 in options, so
    // output written here can be read back by fromJson.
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
    timeAdapter.toJson(writer, value_.time)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
