/*
 * Converts Report.Impression.Closed values to and from JSON objects with Moshi, handing each field
 * to an adapter resolved from the Moshi instance when this adapter is built. fromJson reads the
 * thirteen known keys in any order into local variables. A bitmask records which of the three
 * defaulted constructor parameters were present. The object is then built either through the plain
 * constructor or through Kotlin's synthetic defaults constructor, found by reflection and cached.
 * toJson writes all thirteen keys in a fixed order; note that the connection type travels under
 * the JSON key "connection" while the property is connectionType.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.ad.show.AdShowCompletionState
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.ConnectionType
import java.lang.reflect.Constructor

class Report_Impression_ClosedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Report.Impression.Closed>() {
  /**
   * The position of each name is the index selectName returns in fromJson, so this order must
   * match the when branches there; reordering would store values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "requestId",
      "waterfallId",
      "zoneId",
      "configId",
      "connection",
      "adNetwork",
      "subNetwork",
      "requestResponseLatency",
      "deviceTimeInfo",
      "completionState",
      "privacySettings",
      "time",
      "id"
  )

  /**
   * One String adapter serves requestId, waterfallId, zoneId, configId and id; the trailing name
   * argument only labels this lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      emptySet(),
      "requestId"
  )

  private val connectionTypeAdapter: JsonAdapter<ConnectionType> = moshi.adapter(
      ConnectionType::class.java,
      emptySet(),
      "connectionType"
  )

  private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> = moshi.adapter(
      AdNetwork.Name::class.java,
      emptySet(),
      "adNetwork"
  )

  private val subNetworkAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      emptySet(),
      "subNetwork"
  )

  /**
   * Also reused for the time field, because both fields are Time.
   */
  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
      Time::class.java,
      emptySet(),
      "requestResponseLatency"
  )

  private val deviceTimeInfoAdapter: JsonAdapter<DeviceTimeInfo> = moshi.adapter(
      DeviceTimeInfo::class.java,
      emptySet(),
      "deviceTimeInfo"
  )

  private val completionStateAdapter: JsonAdapter<AdShowCompletionState> = moshi.adapter(
      AdShowCompletionState::class.java,
      emptySet(),
      "completionState"
  )

  private val privacySettingsAdapter: JsonAdapter<PrivacySettings> = moshi.adapter(
      PrivacySettings::class.java,
      emptySet(),
      "privacySettings"
  )

  /**
   * Lazily filled cache of the reflective defaults constructor; concurrent first calls may each
   * look it up, and the last write wins.
   */
  @Volatile
  private var constructorRef: Constructor<Report.Impression.Closed>? = null

  /**
   * Collects values first and builds the object only after endObject, because the choice of
   * constructor depends on which keys appeared.
   */
  override fun fromJson(reader: JsonReader): Report.Impression.Closed {
    var requestId: String? = null
    var waterfallId: String? = null
    var zoneId: String? = null
    var configId: String? = null
    var connection: ConnectionType? = null
    var adNetwork: AdNetwork.Name? = null
    var subNetwork: String? = null
    var requestResponseLatency: Time? = null
    var deviceTimeInfo: DeviceTimeInfo? = null
    var completionState: AdShowCompletionState? = null
    var privacySettings: PrivacySettings? = null
    var time: Time? = null
    var id: String? = null
    // Bit i stands for constructor parameter i; a set bit means use the default. Starting at -1
    // marks every parameter as defaulted until a key clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options. A repeated key simply overwrites the
      // earlier value.
      when (reader.selectName(this.options)) {
        // An explicit JSON null for a non-nullable field fails here at once; an absent key fails
        // later through missingProperty instead.
        0 -> requestId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("requestId", "requestId", reader)
        1 -> waterfallId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("waterfallId", "waterfallId", reader)
        2 -> zoneId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("zoneId", "zoneId", reader)
        3 -> configId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("configId", "configId", reader)
        4 -> connection = connectionTypeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("connectionType", "connection", reader)
        // adNetwork and subNetwork accept null, so a null value or a missing key just leaves the
        // local null.
        5 -> adNetwork = adNetworkAdapter.fromJson(reader)
        6 -> subNetwork = subNetworkAdapter.fromJson(reader)
        7 -> requestResponseLatency = timeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("requestResponseLatency", "requestResponseLatency",
                reader)

        8 -> deviceTimeInfo = deviceTimeInfoAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("deviceTimeInfo", "deviceTimeInfo", reader)
        9 -> completionState = completionStateAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("completionState", "completionState", reader)
        10 -> {
          privacySettings = privacySettingsAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("privacySettings", "privacySettings", reader)
          // 0xfffffbff clears bit 10 (0x400), which matches privacySettings as the eleventh
          // constructor parameter.
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          time = timeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("time", "time", reader)
          // Clears bit 11 (0x800) for time, the twelfth parameter.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          id = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("id", "id", reader)
          // Clears bit 12 (0x1000) for id, the thirteenth parameter.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, or the next hasNext and selectName
          // would read the unknown value as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe3ff is -1 with bits 10 to 12 (0x1C00) cleared, so it matches only when
    // privacySettings, time and id all appeared. Each of those bits is cleared only after a
    // non-null assignment, which is why the plain casts below see non-null values.
    if (mask0 == 0xffffe3ff.toInt()) {
      // All parameters with defaults are set.
      return Report.Impression.Closed(
          requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
          waterfallId = waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId",
              reader),
          zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
          configId = configId ?: throw Util.missingProperty("configId", "configId", reader),
          connectionType = connection ?: throw Util.missingProperty("connectionType", "connection",
              reader),
          adNetwork = adNetwork,
          subNetwork = subNetwork,
          requestResponseLatency = requestResponseLatency
              ?: throw Util.missingProperty("requestResponseLatency", "requestResponseLatency",
              reader),
          deviceTimeInfo = deviceTimeInfo
              ?: throw Util.missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
          completionState = completionState
              ?: throw Util.missingProperty("completionState", "completionState", reader),
          privacySettings = privacySettings as PrivacySettings,
          time = time as Time,
          id = id as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Report.Impression.Closed> = this.constructorRef ?:
          Report.Impression.Closed::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, ConnectionType::class.java,
              AdNetwork.Name::class.java, String::class.java, Time::class.java,
              DeviceTimeInfo::class.java, AdShowCompletionState::class.java,
              PrivacySettings::class.java, Time::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // At least one defaulted key was absent. Example: JSON without "time" leaves mask0 at
      // 0xffffebff with bit 11 set, so the null passed for time is ignored and the constructor's
      // default is used instead. Required fields are still checked before the call.
      return localConstructor.newInstance(
          requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
          waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId", reader),
          zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
          configId ?: throw Util.missingProperty("configId", "configId", reader),
          connection ?: throw Util.missingProperty("connectionType", "connection", reader),
          adNetwork,
          subNetwork,
          requestResponseLatency ?: throw Util.missingProperty("requestResponseLatency",
              "requestResponseLatency", reader),
          deviceTimeInfo ?: throw Util.missingProperty("deviceTimeInfo", "deviceTimeInfo", reader),
          completionState ?: throw Util.missingProperty("completionState", "completionState",
              reader),
          privacySettings,
          time,
          id,
          mask0,
          null // DefaultConstructorMarker
      )
    }
  }

  /**
   * Writes every field, including null adNetwork or subNetwork, by passing it to its adapter, in
   * the same order as options; a null report is rejected unless the adapter is wrapped with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: Report.Impression.Closed?) {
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
    writer.name("completionState")
    completionStateAdapter.toJson(writer, value_.completionState)
    writer.name("privacySettings")
    privacySettingsAdapter.toJson(writer, value_.privacySettings)
    writer.name("time")
    timeAdapter.toJson(writer, value_.time)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * The capacity 46 pre-sizes the builder for the fixed text it holds.
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("Report.Impression.Closed").append(')')
  }
}
