/*
 * Maps Placeholder.Icon to and from a JSON object with color, backgroundColor, size and name. Each
 * value goes through its own Moshi adapter. fromJson clears mask bits for backgroundColor and size
 * as they appear and treats name as required, checking it after the object closes. The result is
 * built directly when both masked keys were present; otherwise the synthetic defaults constructor
 * is reached by reflection and cached.
 */
package ir.tapsell.mediation.billboard.ad.draw

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.billboard.ad.Color
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionSize

import java.lang.reflect.Constructor

internal class Placeholder_IconJsonAdapter(moshi: Moshi) : JsonAdapter<Placeholder.Icon>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "backgroundColor",
      "size", "name")

  private val colorAdapter: JsonAdapter<Color.Jsonized> =
      moshi.adapter(Color.Jsonized::class.java, emptySet(), "color")

  private val sizeAdapter: JsonAdapter<DimensionSize> =
      moshi.adapter(DimensionSize::class.java, emptySet(), "size")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Cached after the first reflective lookup; a race between threads only repeats that lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Placeholder.Icon>? = null

  public override fun fromJson(reader: JsonReader): Placeholder.Icon {
    var color: Color.Jsonized? = null
    var backgroundColor: Color.Jsonized? = null
    var size: DimensionSize? = null
    var name: String? = null
    // Bit 1 stands for backgroundColor and bit 2 for size; name gets no bit and is checked
    // separately.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // color
        0 -> {
          color = colorAdapter.fromJson(reader)
        }
        // backgroundColor
        1 -> {
          backgroundColor = colorAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // size
        2 -> {
          size = sizeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        // name
        3 -> {
          // A name that is present but null fails here at once; an absent name is caught only
          // after endObject, by missingProperty.
          name = nameAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("name", "name", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON with neither backgroundColor nor size leaves the mask at -1, so this test
    // fails and the reflective call applies both defaults.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Placeholder.Icon(
          color = color,
          backgroundColor = backgroundColor,
          size = size,
          name = name ?: throw Util.missingProperty("name", "name", reader)
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor = this.constructorRef ?:
        Placeholder.Icon::class.java.getDeclaredConstructor(Color.Jsonized::class.java,
        Color.Jsonized::class.java, DimensionSize::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    // name is checked on this path too, because the reflective call needs it non-null. The mask
    // and the null marker follow the four values.
    return localConstructor.newInstance(
        color,
        backgroundColor,
        size,
        name ?: throw Util.missingProperty("name", "name", reader),
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Placeholder.Icon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    colorAdapter.toJson(writer, value_.color)
    writer.name("backgroundColor")
    colorAdapter.toJson(writer, value_.backgroundColor)
    writer.name("size")
    sizeAdapter.toJson(writer, value_.size)
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  /**
   * 38 is the result's exact length: 21 for the prefix, 16 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Placeholder.Icon").append(')') }
}
