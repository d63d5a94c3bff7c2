/*
 * Maps JSON objects with portrait and landscape entries to Size and back, using one
 * Size.OrientationSize adapter for both entries. fromJson marks each key it reads in a bitmask.
 * With both keys present it calls the constructor directly; otherwise it calls the cached,
 * reflected defaults constructor with that mask.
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
class SizeJsonAdapter(
        moshi: Moshi,
  ) : JsonAdapter<Size>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
          "portrait", 
          "landscape",
        )

  private val orientationSizeAdapter: JsonAdapter<Size.OrientationSize> =
          moshi.adapter(Size.OrientationSize::class.java, emptySet(), "portrait")

  @Volatile
  private var constructorRef: Constructor<Size>? = null

  override fun fromJson(reader: JsonReader): Size {
    var portrait: Size.OrientationSize? = null
    var landscape: Size.OrientationSize? = null
    // Bit 0 is portrait and bit 1 is landscape, and reading a key clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for either entry throws; only an absent key leads to a default.
          portrait = orientationSizeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("portrait", "portrait", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          landscape = orientationSizeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("landscape", "landscape", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys leaves 0xfffffffc.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters are present
      Size(
              portrait = portrait!!,
              landscape = landscape!!,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: kotlin.run {
        Size::class.java.getDeclaredConstructor(Size.OrientationSize::class.java,
                Size.OrientationSize::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      }
      // For example, JSON with only portrait gives mask 0xfffffffe, so landscape is passed as null
      // and the defaults constructor uses its declared default in its place.
      localConstructor.newInstance(
          portrait,
          landscape,
          mask0, /* DefaultConstructorMarker param */null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Size?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("portrait")
    orientationSizeAdapter.toJson(writer, value.portrait)
    writer.name("landscape")
    orientationSizeAdapter.toJson(writer, value.landscape)
    writer.endObject()
  }

  /**
   * 26 is the exact length: 21 for the prefix, 4 for Size and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Size").append(')') }
}
