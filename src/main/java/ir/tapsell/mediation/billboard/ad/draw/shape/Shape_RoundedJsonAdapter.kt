/*
 * Converts Shape.Rounded to and from a JSON object with four corner-radius fields, sharing one
 * Moshi Int adapter for all of them. fromJson accepts the fields in any order, skips unknown names
 * and clears one mask bit for each corner it finds. When all four corners are present it calls the
 * constructor directly. Otherwise it builds the object through the defaults constructor, found by
 * reflection and cached in constructorRef, so missing corners get their declared defaults.
 */
package ir.tapsell.mediation.billboard.ad.draw.shape

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [Shape.Rounded].
 */
@Suppress(
  "DEPRECATION",
  "FunctionName",
  "PrivatePropertyName",
  "RedundantVisibilityModifier",
  "LocalVariableName",
  "RedundantSuspendModifier",
  "UNUSED_ANONYMOUS_PARAMETER",
)
public class Shape_RoundedJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Shape.Rounded>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("topLeftRadius", "topRightRadius", "bottomLeftRadius",
      "bottomRightRadius")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "topLeftRadius")

  @Volatile
  private var constructorRef: Constructor<Shape.Rounded>? = null

  override fun fromJson(reader: JsonReader): Shape.Rounded {
    var topLeftRadius: Int? = 0
    var topRightRadius: Int? = 0
    var bottomLeftRadius: Int? = 0
    var bottomRightRadius: Int? = 0
    // Bits 0 to 3 stand for topLeft, topRight, bottomLeft and bottomRight, in the order of
    // options; a cleared bit means that corner was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the field's index in options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any corner throws instead of falling back to the default.
          topLeftRadius = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("topLeftRadius", "topLeftRadius", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          topRightRadius = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("topRightRadius", "topRightRadius", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bottomLeftRadius = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("bottomLeftRadius", "bottomLeftRadius", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          bottomRightRadius = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("bottomRightRadius", "bottomRightRadius", reader)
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
    // The mask equals this value only when all four low bits are cleared. For JSON with just
    // topLeftRadius and bottomRightRadius, bits 0 and 3 are cleared, giving 0xfffffff6, so the
    // reflective branch runs.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly.
      return Shape.Rounded(
        topLeftRadius = topLeftRadius!!,
        topRightRadius = topRightRadius!!,
        bottomLeftRadius = bottomLeftRadius!!,
        bottomRightRadius = bottomRightRadius!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<Shape.Rounded> = this.constructorRef ?:
          Shape.Rounded::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, so the
      // placeholder zeros for absent corners are ignored; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          topLeftRadius,
          topRightRadius,
          bottomLeftRadius,
          bottomRightRadius,
          mask0,
          null)
    }
  }

  /**
   * All four corners are always written in a fixed order, defaults included.
   */
  override fun toJson(writer: JsonWriter, value: Shape.Rounded?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("topLeftRadius")
    intAdapter.toJson(writer, value.topLeftRadius)
    writer.name("topRightRadius")
    intAdapter.toJson(writer, value.topRightRadius)
    writer.name("bottomLeftRadius")
    intAdapter.toJson(writer, value.bottomLeftRadius)
    writer.name("bottomRightRadius")
    intAdapter.toJson(writer, value.bottomRightRadius)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Shape.Rounded").append(')') }
}
