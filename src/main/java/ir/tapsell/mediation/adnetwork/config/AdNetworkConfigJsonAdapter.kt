/*
 * Converts AdNetworkConfig to and from JSON with Moshi, mapping the keys name, appKey, appId and
 * timeout onto name, key, id and timeout. fromJson records in a bitmask which defaulted fields
 * were read. It then builds the object through either the plain constructor or a defaults
 * constructor found by reflection. toJson writes all four keys in a fixed order.
 */
package ir.tapsell.mediation.adnetwork.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

public class AdNetworkConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ir.tapsell.mediation.adnetwork.config.AdNetworkConfig>() {
  /**
   * selectName returns the index in this list, so the order here decides which branch of fromJson
   * reads each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "appKey", "appId", "timeout")

  private val nameAdapter: JsonAdapter<AdNetwork.Name> = moshi.adapter(AdNetwork.Name::class.java,
      emptySet(), "name")

  private val keyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val timeoutAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
      "timeout")

  /**
   * Filled on the first read that lacks appId or timeout, and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<ir.tapsell.mediation.adnetwork.config.AdNetworkConfig>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AdNetworkConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): ir.tapsell.mediation.adnetwork.config.AdNetworkConfig? {
    var name: AdNetwork.Name? = null
    var key: String? = null
    var id: String? = null
    var timeout: Time? = null
    // Starts with all bits set; clearing 4 marks appId as read and clearing 8 marks timeout as
    // read, and a bit still set later asks for that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> name = this.nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> key = this.keyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "appKey",
            reader)
        2 -> {
          id = this.idAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          timeout = this.timeoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout",
              "timeout", reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with both 4 and 8 cleared is -13, so both defaulted fields came from the JSON and the
    // plain constructor gets every value.
    if (mask0 == -13) {
      return ir.tapsell.mediation.adnetwork.config.AdNetworkConfig(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        key = key ?: throw Util.missingProperty("key", "appKey", reader),
        id = id,
        timeout = timeout as Time
      )
    }
    // Here the Int mask and the marker select the defaults variant; for an object holding only
    // name and appKey, mask0 stays -1, so id and timeout take their declared defaults.
    @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<ir.tapsell.mediation.adnetwork.config.AdNetworkConfig> =
        this.constructorRef ?:
        ir.tapsell.mediation.adnetwork.config.AdNetworkConfig::class.java.getDeclaredConstructor(AdNetwork.Name::class.java, String::class.java, String::class.java, Time::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        key ?: throw Util.missingProperty("key", "appKey", reader),
        id,
        timeout,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: ir.tapsell.mediation.adnetwork.config.AdNetworkConfig?) {
    // Null input is rejected instead of being written as JSON null; nullSafe() is what handles
    // that case.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    this.nameAdapter.toJson(writer, value.name)
    writer.name("appKey")
    this.keyAdapter.toJson(writer, value.key)
    writer.name("appId")
    this.idAdapter.toJson(writer, value.id)
    writer.name("timeout")
    this.timeoutAdapter.toJson(writer, value.timeout)
    writer.endObject()
  }
}
