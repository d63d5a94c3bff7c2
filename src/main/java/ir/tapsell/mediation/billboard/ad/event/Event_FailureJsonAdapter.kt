/*
 * Converts Event.Failure to and from a JSON object whose keys are suggestionId, time, id and
 * message, with suggestionId carrying the adId property. fromJson reads keys in any order and
 * tracks in a bit mask whether time and id were seen. When both were seen it uses the plain
 * constructor; otherwise it uses a cached reflective constructor that lets Event.Failure fill in
 * defaults. toJson writes all four keys in a fixed order.
 */
package ir.tapsell.mediation.billboard.ad.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

internal class Event_FailureJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event.Failure>() {
      /**
       * Index order here is the order of the branches in fromJson's when.
       */
      private val options: JsonReader.Options = JsonReader.Options.of("suggestionId",
      "time", "id", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "adId")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java,
      emptySet(), "time")

  @Volatile
  private var constructorRef: Constructor<Event.Failure>? = null

  override fun fromJson(reader: JsonReader): Event.Failure {
    // All bits start set; bit 1 is cleared when time is read and bit 2 when id is read.
    var mask0 = -1
    var adId: String? = null
    var time: Time? = null
    var id: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails here, unlike an absent key, which fails
        // later with missingProperty.
        0 -> adId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adId",
            "suggestionId", reader)
        1 -> {
          time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked value: -1 with bits 1 and 2 cleared is 0xfffffff9, so equality means both time and id
    // were read and the casts below cannot fail.
    return if (mask0 == 0xfffffff9.toInt()) {
      Event.Failure(
        adId = adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
        time = time as Time,
        id = id as String,
        message = message ?: throw Util.missingProperty("message", "message", reader)
      )
    } else {
      // Reached when time or id is absent; the mask tells the defaults-aware constructor which
      // parameters to take from their declared defaults. The lookup is stored in the volatile
      // field so later calls skip reflection.
      val localConstructor: Constructor<Event.Failure> = this.constructorRef ?:
          Event.Failure::class.java.getDeclaredConstructor(String::class.java,
          Time::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          time,
          id,
          message ?: throw Util.missingProperty("message", "message", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Event.Failure?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestionId")
    stringAdapter.toJson(writer, value.adId)
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Event.Failure").append(')') }
}
