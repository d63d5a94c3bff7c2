/*
 * Moshi JSON adapter for Event.Closure, which carries an ad id (JSON name suggestionId), a time,
 * an id and a list of booleans named completionState. Reading collects the fields in any order and
 * skips unknown names. A bitmask then decides between the plain constructor and Kotlin's synthetic
 * defaults constructor, which fills in time or id when missing. Writing emits the four fields in a
 * fixed order.
 */
package ir.tapsell.mediation.billboard.ad.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.core.utils.common.Time
import java.lang.reflect.Constructor

@Suppress("unused")
internal class Event_ClosureJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Closure>() {
  /**
   * selectName returns the index of the matched name here, so the order of this list must match
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("suggestionId", "time", "id",
      "completionState")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "adId")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  /**
   * The element type is the boxed Boolean because generic type arguments must be object types;
   * this adapter decodes a JSON array of booleans.
   */
  private val listOfBooleanAdapter: JsonAdapter<List<Boolean>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Boolean::class.javaObjectType),
      emptySet(), "completionState")

  /**
   * Reflection lookup happens at most once per visible write; later reads reuse this reference.
   */
  @Volatile
  private var cachedConstructor: Constructor<Event.Closure>? = null

  override fun fromJson(reader: JsonReader): Event.Closure {
    reader.beginObject()
    var adId: String? = null
    var time: Time? = null
    var id: String? = null
    var completionState: List<Boolean>? = null
    // Bits 1 and 2 start set and are cleared as time and id arrive; any bit left set tells the
    // defaults constructor to use that parameter's default.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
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
        // completionState has no default: an explicit null throws unexpectedNull here, and absence
        // throws missingProperty when the object is built.
        3 -> completionState = listOfBooleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("completionState", "completionState", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed together with their values, so the reader stays aligned for
          // the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only if both time and id were read (mask 0xffffffff becomes 0xfffffff9). With id
    // missing, the mask stays 0xfffffffd and the else branch runs.
    if (mask == 0xfffffff9.toInt()) {
      // All parameters present - invoke the constructor
      return Event.Closure(
          adId = adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          time = time as Time,
          id = id as String,
          completionState = completionState ?: throw Util.missingProperty("completionState",
              "completionState", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Event.Closure> = this.cachedConstructor
          ?: Event.Closure::class.java.getDeclaredConstructor(String::class.java, Time::class.java,
              String::class.java, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // The mask is passed as the Int argument and the trailing null fills the
      // DefaultConstructorMarker parameter of the synthetic constructor.
      return localConstructor.newInstance(
          adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          time,
          id,
          completionState ?: throw Util.missingProperty("completionState", "completionState",
              reader),
          mask, 
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Event.Closure?) {
    // Writing a null Closure throws; nullSafe() is the route for nullable values.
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
    writer.name("completionState")
    // The list is written as a JSON array through the boxed-Boolean list adapter, matching what
    // fromJson reads back.
    listOfBooleanAdapter.toJson(writer, value.completionState)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Event.Closure").append(')') }
}
