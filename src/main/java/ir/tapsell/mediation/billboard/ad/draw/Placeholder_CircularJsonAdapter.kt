/*
 * Converts Placeholder.Circular to and from a JSON object with keys color, backgroundColor and
 * size, using Moshi adapters built once in the constructor. fromJson records in a bit mask which
 * keys with defaults appeared. It then calls the plain constructor, or, when any such key is
 * missing, Kotlin's synthetic defaults constructor, which it finds by reflection and caches.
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

internal class Placeholder_CircularJsonAdapter(moshi: Moshi) :
    JsonAdapter<Placeholder.Circular>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "backgroundColor",
      "size")

  private val colorAdapter: JsonAdapter<Color.Jsonized> =
      moshi.adapter(Color.Jsonized::class.java, emptySet(), "color")

  private val sizeAdapter: JsonAdapter<DimensionSize> =
      moshi.adapter(DimensionSize::class.java, emptySet(), "size")

  /**
   * Filled on the first read that lacks a key with a default; threads that race here just repeat
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Placeholder.Circular>? = null

  public override fun fromJson(reader: JsonReader): Placeholder.Circular {
    var color: Color.Jsonized? = null
    var backgroundColor: Color.Jsonized? = null
    var size: DimensionSize? = null
    // All bits start set; reading backgroundColor clears bit 1 and reading size clears bit 2. A
    // bit still set asks the defaults constructor to use that parameter's default.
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared. Example: JSON holding only size leaves
    // 0xfffffffb, so the reflective path runs and backgroundColor takes its default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Placeholder.Circular(
          color = color,
          backgroundColor = backgroundColor,
          size = size
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor = this.constructorRef ?:
        Placeholder.Circular::class.java.getDeclaredConstructor(Color.Jsonized::class.java,
        Color.Jsonized::class.java, DimensionSize::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets the synthetic constructor's signature
    // apart.
    return localConstructor.newInstance(
        color,
        backgroundColor,
        size,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Placeholder.Circular?) {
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
    writer.endObject()
  }

  /**
   * 42 is the exact length of the result: 21 for the prefix, 20 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("Placeholder.Circular").append(')') }
}
