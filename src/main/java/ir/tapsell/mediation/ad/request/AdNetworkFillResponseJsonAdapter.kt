/*
 * Converts AdNetworkFillResponse objects to and from JSON objects with the keys name, status,
 * latency, errorMessage and subNetworksResponse, passing each value to an adapter taken from the
 * given Moshi instance. Reading collects the fields into locals and records in a bit mask which of
 * the four defaultable properties appeared. It then builds the object through the primary
 * constructor, or through a reflected defaults-aware constructor that is cached after first use.
 * Writing emits all five keys in a fixed order.
 */
package ir.tapsell.mediation.ad.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

public class AdNetworkFillResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdNetworkFillResponse>() {
  /**
   * selectName returns a name's index in this list, so this order fixes the 0 to 4 cases in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "status", "latency", "errorMessage", "subNetworksResponse")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val statusAdapter: JsonAdapter<AdNetworkFillStatus> =
      moshi.adapter(AdNetworkFillStatus::class.java, emptySet(), "status")

  private val latencyAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, emptySet(),
      "latency")

  private val errorMessageAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "errorMessage")

  private val subNetworksAdapter: JsonAdapter<List<AdNetworkFillResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AdNetworkFillResponse::class.java),
      emptySet(), "subNetworksResponse")

  /**
   * Filled on the first use of the defaults path and reused after that; concurrent first calls may
   * each look the constructor up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<AdNetworkFillResponse>? = null

  override fun fromJson(reader: JsonReader): AdNetworkFillResponse {
    var name: String? = null
    var status: AdNetworkFillStatus? = null
    var latency: Time? = null
    var errorMessage: String? = null
    var subNetworksResponse: List<AdNetworkFillResponse>? = null
    // All bits start set; reading status, latency, errorMessage or subNetworksResponse clears bit
    // 1, 2, 3 or 4, while bit 0 for name is never cleared since name is required.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed together with their values so the reader stays aligned on
          // the next name.
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> {
          status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          latency = latencyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          errorMessage = errorMessageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          subNetworksResponse = subNetworksAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subNetworksResponse", "subNetworksResponse", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared, so all four defaultable keys were read; status
    // and subNetworksResponse throw on null before their bits clear, so the assertions hold.
    // Example: an object with only name and status leaves 0xfffffffd, so the else branch runs and
    // set bits 2 to 4 select defaults for latency, errorMessage and subNetworksResponse.
    return if (mask0 == 0xffffffe1.toInt()) {
      AdNetworkFillResponse(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        status = status!!,
        latency = latency,
        errorMessage = errorMessage,
        subNetworksResponse = subNetworksResponse!!
      )
    } else {
      // The synthetic constructor takes the five values, then the mask, then a marker argument
      // passed as null.
      val localConstructor: Constructor<AdNetworkFillResponse> = this.constructorRef ?:
          AdNetworkFillResponse::class.java.getDeclaredConstructor(String::class.java,
          AdNetworkFillStatus::class.java, Time::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          status,
          latency,
          errorMessage,
          subNetworksResponse,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AdNetworkFillResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("latency")
    latencyAdapter.toJson(writer, value_.latency)
    writer.name("errorMessage")
    errorMessageAdapter.toJson(writer, value_.errorMessage)
    writer.name("subNetworksResponse")
    subNetworksAdapter.toJson(writer, value_.subNetworksResponse)
    writer.endObject()
  }

  /**
   * The capacity 43 equals the length of the string built here.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter").append('(').append("AdNetworkFillResponse").append(')') }
}
