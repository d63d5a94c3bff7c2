/*
 * Converts Shape.AllRounded to and from a JSON object with one radius field, using Moshi's Int
 * adapter for the value. While reading, fromJson records in a bit mask whether radius appeared. If
 * it did, the normal constructor runs. If not, the defaults constructor is found by reflection,
 * cached in constructorRef and passed the mask, so radius takes its declared default. toJson
 * always writes radius, even when it equals the default.
 */
package ir.tapsell.mediation.billboard.ad.draw.shape

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [Shape.AllRounded].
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
public class Shape_AllRoundedJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Shape.AllRounded>() {
  private val options: JsonReader.Options = JsonReader.Options.of("radius")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "radius")

  @Volatile
  private var constructorRef: Constructor<Shape.AllRounded>? = null

  override fun fromJson(reader: JsonReader): Shape.AllRounded {
    var radius: Int? = 0
    // Every bit starts set, and clearing bit 0 marks radius as read: a cleared bit means the
    // parameter is supplied, while a set bit means its default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected here rather than treated as a missing field.
          radius = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius", "radius",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"radius":8}, bit 0 is cleared and mask0 equals this value; for {}, it stays -1 and the
    // reflective path runs.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly.
      return Shape.AllRounded(
        radius = radius!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<Shape.AllRounded> = this.constructorRef ?:
          Shape.AllRounded::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      return localConstructor.newInstance(
          radius,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Shape.AllRounded?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("radius")
    intAdapter.toJson(writer, value.radius)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Shape.AllRounded").append(')') }
}
