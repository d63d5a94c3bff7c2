/*
 * Moshi JSON adapter for Event.Click that reads and writes four fields, storing the property adId
 * under the JSON name suggestionId. fromJson uses a bitmask to track whether time and id appeared.
 * It then builds the object through the plain constructor, or through Kotlin's synthetic defaults
 * constructor when either is absent, so their declared defaults apply. toJson always writes all
 * four fields in a fixed order.
 */
package ir.tapsell.mediation.billboard.ad.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

@Suppress("unused")
internal class Event_ClickJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Click>() {
  /**
   * Position matters: selectName returns 0 to 3 by index here, which fromJson maps to adId, time,
   * id and elementTag; unknown names yield -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("suggestionId", "time", "id",
      "elementTag")

  /**
   * One String adapter serves adId, id and elementTag.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "adId")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  @Volatile
  private var cachedConstructor: Constructor<Event.Click>? = null

  override fun fromJson(reader: JsonReader): Event.Click {
    reader.beginObject()
    var adId: String? = null
    var time: Time? = null
    var id: String? = null
    var elementTag: String? = null
    // Starts with all bits set. Bit 1 is cleared when time is read and bit 2 when id is read, so a
    // bit still set marks a parameter left to its default.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected for every field; only an absent time or id is
        // tolerated.
        0 -> adId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("adId", "suggestionId", reader)
        1 -> {
          time = timeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("time", "time", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          id = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> elementTag = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("elementTag", "elementTag", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when both time and id were read. For example, reading only time leaves
    // 0xfffffffd, whose bit 2 is still set, so the reflective path runs and id gets its default.
    if (mask == 0xfffffff9.toInt()) {
      // All parameters present - invoke the constructor
      return Event.Click(
          adId = adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          time = time as Time,
          id = id as String,
          elementTag = elementTag ?: throw Util.missingProperty("elementTag", "elementTag", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Event.Click> = this.cachedConstructor
          ?: Event.Click::class.java.getDeclaredConstructor(String::class.java, Time::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // adId and elementTag have no defaults, so their absence throws here too. time or id may be
      // null and are replaced with defaults as the mask directs.
      return localConstructor.newInstance(
          adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          time,
          id,
          elementTag ?: throw Util.missingProperty("elementTag", "elementTag", reader),
          mask, 
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Event.Click?) {
    // A null value throws rather than writing JSON null; callers wanting nulls wrap the adapter
    // with nullSafe().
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
    writer.name("elementTag")
    stringAdapter.toJson(writer, value.elementTag)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Event.Click").append(')') }
}
