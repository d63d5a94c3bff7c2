/*
 * Reads and writes Padding JSON objects through Moshi, using one Int adapter for all four sides.
 * fromJson tracks in a bitmask which of left, top, right and bottom appeared. A complete object
 * goes through the primary constructor, and a partial one goes through the reflected defaults
 * constructor, so missing sides get Padding's zero defaults.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
        "DEPRECATION",
        "UNCHECKED_CAST",
        "RedundantExplicitType",
        "LocalVariableName",
  )
class PaddingJsonAdapter(
        moshi: Moshi,
  ) : JsonAdapter<Padding>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
          "left", 
          "top", 
          "right", 
          "bottom",
        )

  /**
   * The "left" name only labels errors; this adapter serves all four fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "left")

  @Volatile
  private var constructorRef: Constructor<Padding>? = null

  override fun fromJson(reader: JsonReader): Padding {
    // These zero starting values are not what fills in missing sides; the mask passed to the
    // defaults constructor decides that.
    var left: Int? = 0
    var top: Int? = 0
    var right: Int? = 0
    var bottom: Int? = 0
    // Bits 0 to 3 stand for left, top, right and bottom, and reading a key clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for any side throws instead of falling back to zero.
          left = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          top = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          right = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          bottom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all four keys clears bits 0 to 3, which leaves 0xfffffff0.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters are present
      Padding(
              left = left!!,
              top = top!!,
              right = right!!,
              bottom = bottom!!,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: kotlin.run {
        // There are five Int parameters, the four sides plus the mask, followed by the marker
        // type.
        Padding::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, 
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      }
      // For example, {"left": 4} gives mask 0xfffffffe, so top, right and bottom come out as 0.
      localConstructor.newInstance(
          left,
          top,
          right,
          bottom,
          mask0, /* DefaultConstructorMarker param */null)
    }
  }

  /**
   * Always writes all four keys, in declaration order.
   */
  override fun toJson(writer: JsonWriter, value: Padding?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("left")
    intAdapter.toJson(writer, value.left)
    writer.name("top")
    intAdapter.toJson(writer, value.top)
    writer.name("right")
    intAdapter.toJson(writer, value.right)
    writer.name("bottom")
    intAdapter.toJson(writer, value.bottom)
    writer.endObject()
  }

  /**
   * 29 is the exact length: 21 for the prefix, 7 for Padding and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Padding").append(')') }
}
