/*
 * Converts AdFillInfo to and from a JSON object with nine named fields. Each value is delegated to
 * an adapter that the constructor fetches from the given Moshi instance. When reading, fields may
 * come in any order and unknown names are skipped. Every field except subNetwork must be present
 * and non-null. When writing, the same nine names are emitted in a fixed order.
 */
package ir.tapsell.mediation.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.utils.ConnectionType

class AdFillInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AdFillInfo>() {

  /**
   * The position of each name here is the index that selectName returns, and fromJson's when
   * branches 0 to 8 rely on it. Reordering or inserting a name must also change those branch
   * numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("requestId",
      "zoneId", "waterfallId", "type", "adNetwork", "subNetwork",
      "requestResponseLatency", "connectionType", "options")

  /**
   * This one String adapter reads requestId, zoneId and waterfallId; the field name passed in only
   * labels it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(),
      "requestId")

  private val adTypeAdapter: JsonAdapter<AdType> = moshi.adapter(AdType::class.java,
      setOf(),
      "type")

  private val adNetworkAdapter: JsonAdapter<AdNetwork.Name> =
      moshi.adapter(AdNetwork.Name::class.java, setOf(),
      "adNetwork")

  /**
   * Typed as nullable, so a JSON null for subNetwork is kept rather than rejected.
   */
  private val subNetworkAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, setOf(), "subNetwork")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java,
      setOf(), "requestResponseLatency")

  private val networkTypeAdapter: JsonAdapter<ConnectionType> =
      moshi.adapter(ConnectionType::class.java, setOf(), "connectionType")

  private val adOptionsAdapter: JsonAdapter<AdOptions> = moshi.adapter(
      AdOptions::class.java, setOf(), "options")

  override fun toString(): String = "GeneratedJsonAdapter(AdFillInfo)"

  override fun fromJson(reader: JsonReader): AdFillInfo {
    // A null local means the key has not been seen yet. The checks after endObject turn any
    // still-null required field into an error.
    var requestId: String? = null
    var zoneId: String? = null
    var waterfallId: String? = null
    var type: AdType? = null
    var adNetwork: AdNetwork.Name? = null
    var subNetwork: String? = null
    var requestResponseLatency: Time? = null
    var connectionType: ConnectionType? = null
    var options_: AdOptions? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a known name in options, or -1 for any other name. A
      // repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit null such as {"requestId":null} fails at once with unexpectedNull, before
        // the rest of the object is read.
        0 -> requestId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requestId", "requestId", reader)
        1 -> zoneId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneId", "zoneId",
            reader)
        2 -> waterfallId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("waterfallId", "waterfallId", reader)
        3 -> type = adTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        4 -> adNetwork = adNetworkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adNetwork",
            "adNetwork", reader)
        // Both an absent key and an explicit null leave subNetwork null, and neither one throws.
        5 -> subNetwork = subNetworkAdapter.fromJson(reader)
        6 -> requestResponseLatency = timeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requestResponseLatency", "requestResponseLatency", reader)
        7 -> connectionType = networkTypeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("connectionType", "connectionType", reader)
        // The error names the Kotlin property options_ alongside the JSON key options.
        8 -> options_ = adOptionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_",
            "options", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key missing from the whole object throws missingProperty here. For example, an
    // object without waterfallId fails even if all other fields are valid.
    return AdFillInfo(
        requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
        waterfallId = waterfallId ?: throw Util.missingProperty("waterfallId", "waterfallId",
            reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        adNetwork = adNetwork ?: throw Util.missingProperty("adNetwork", "adNetwork", reader),
        subNetwork = subNetwork,
        requestResponseLatency = requestResponseLatency ?: throw
            Util.missingProperty("requestResponseLatency", "requestResponseLatency", reader),
        connectionType = connectionType ?: throw Util.missingProperty("connectionType",
            "connectionType", reader),
        options = options_ ?: throw Util.missingProperty("options_", "options", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AdFillInfo?) {
    // A null AdFillInfo throws rather than writing JSON null; callers wanting null output must use
    // a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.name("zoneId")
    stringAdapter.toJson(writer, value_.zoneId)
    writer.name("waterfallId")
    stringAdapter.toJson(writer, value_.waterfallId)
    writer.name("type")
    adTypeAdapter.toJson(writer, value_.type)
    writer.name("adNetwork")
    adNetworkAdapter.toJson(writer, value_.adNetwork)
    // With a JsonWriter whose serializeNulls is off, a null subNetwork drops this key from the
    // output instead of writing null.
    writer.name("subNetwork")
    subNetworkAdapter.toJson(writer, value_.subNetwork)
    writer.name("requestResponseLatency")
    timeAdapter.toJson(writer, value_.requestResponseLatency)
    writer.name("connectionType")
    networkTypeAdapter.toJson(writer, value_.connectionType)
    writer.name("options")
    adOptionsAdapter.toJson(writer, value_.options)
    writer.endObject()
  }
}
