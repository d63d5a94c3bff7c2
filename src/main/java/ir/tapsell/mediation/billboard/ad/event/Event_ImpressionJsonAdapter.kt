/*
 * Converts Event.Impression to and from a JSON object with keys suggestionId, time and id, where
 * suggestionId holds the adId property. fromJson records in a bit mask which of time and id were
 * read and uses the plain constructor only when both were. Otherwise it uses a reflective
 * constructor, looked up once and cached, that supplies defaults for the missing ones. toJson
 * always writes all three keys.
 */
package ir.tapsell.mediation.billboard.ad.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

internal class Event_ImpressionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event.Impression>() {
      private val options: JsonReader.Options = JsonReader.Options.of("suggestionId",
      "time", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "adId")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java,
      emptySet(), "time")

  /**
   * Volatile so a constructor cached by one thread is visible to others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Event.Impression>? = null

  override fun fromJson(reader: JsonReader): Event.Impression {
    var mask0 = -1
    var adId: String? = null
    var id: String? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> adId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adId",
            "suggestionId", reader)
        1 -> {
          time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
              reader)
          // 0xfffffffd clears bit 1 to mark time as read; 0xfffffffb below clears bit 2 for id.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal to 0xfffffff9 only when both bits were cleared, so time and id are non-null here.
    return if (mask0 == 0xfffffff9.toInt()) {
      Event.Impression(
        adId = adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
        time = time as Time,
        id = id as String
      )
    } else {
      val localConstructor: Constructor<Event.Impression> = this.constructorRef ?:
          Event.Impression::class.java.getDeclaredConstructor(String::class.java,
          Time::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // adId has no default path: an absent suggestionId key throws missingProperty even on this
      // branch.
      localConstructor.newInstance(
          adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          time,
          id,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Event.Impression?): Unit {
    // Null values are rejected rather than written as JSON null.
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
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Event.Impression").append(')') }
}
