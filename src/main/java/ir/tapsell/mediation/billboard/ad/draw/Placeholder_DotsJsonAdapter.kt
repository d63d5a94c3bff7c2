/*
 * Reads and writes Placeholder.Dots as a JSON object with color, backgroundColor and size, with
 * both colors sharing one adapter. While parsing, a mask tracks which keys that have defaults were
 * seen. That mask picks either a direct constructor call or a reflective call to the synthetic
 * defaults constructor, whose handle is kept in constructorRef.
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

internal class Placeholder_DotsJsonAdapter(moshi: Moshi) : JsonAdapter<Placeholder.Dots>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "backgroundColor",
      "size")

  private val colorAdapter: JsonAdapter<Color.Jsonized> =
      moshi.adapter(Color.Jsonized::class.java, emptySet(), "color")

  private val sizeAdapter: JsonAdapter<DimensionSize> =
      moshi.adapter(DimensionSize::class.java, emptySet(), "size")

  /**
   * Looked up lazily and reused; a concurrent first read may look it up twice, with the same
   * result.
   */
  @Volatile
  private var constructorRef: Constructor<Placeholder.Dots>? = null

  public override fun fromJson(reader: JsonReader): Placeholder.Dots {
    var color: Color.Jsonized? = null
    var backgroundColor: Color.Jsonized? = null
    var size: DimensionSize? = null
    // Starts as all ones; bit 1 belongs to backgroundColor and bit 2 to size, and each is cleared
    // when its key is read. Unknown keys are skipped without touching the mask.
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
          // An explicit JSON null still clears the bit, so null reaches the constructor instead of
          // the default.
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
    // Equal only when bits 1 and 2 are both cleared. Example: JSON with only backgroundColor gives
    // 0xfffffffb... no, 0xfffffffd, so reflection is used and size is defaulted.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Placeholder.Dots(
          color = color,
          backgroundColor = backgroundColor,
          size = size
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor = this.constructorRef ?: Placeholder.Dots::class.java.getDeclaredConstructor(Color.Jsonized::class.java, Color.Jsonized::class.java, DimensionSize::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The mask tells the synthetic constructor which defaults to apply, and the final null fills
    // its marker parameter.
    return localConstructor.newInstance(
        color,
        backgroundColor,
        size,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Placeholder.Dots?) {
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
   * 38 matches the output length: 21 for the prefix, 16 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Placeholder.Dots").append(')') }
}
