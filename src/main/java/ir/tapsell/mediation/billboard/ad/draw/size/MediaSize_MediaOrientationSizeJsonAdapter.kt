/*
 * Converts JSON objects to MediaSize.MediaOrientationSize and back with Moshi. fromJson reads the
 * five known keys in any order, hands each value to a child adapter taken from the Moshi instance,
 * and records in a bitmask which keys appeared. When every key was present the primary constructor
 * is called directly; otherwise the Kotlin defaults constructor is found by reflection, cached,
 * and given the mask so it can fill the missing parameters. toJson writes all five keys in a fixed
 * order.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.internal.ResizeMode
import java.lang.reflect.Constructor

@Suppress(
        "DEPRECATION",
        "UNCHECKED_CAST",
        "RedundantExplicitType",
        "LocalVariableName",
  )
class MediaSize_MediaOrientationSizeJsonAdapter(
        moshi: Moshi,
  ) : JsonAdapter<MediaSize.MediaOrientationSize>() {
  /**
   * The index in this list is the value selectName returns, so the order must match the branches
   * of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
          "width", 
          "height", 
          "dimensionRatio", 
          "padding", 
          "resizeMode",
        )

  /**
   * Shared by width and height; the name argument only labels errors.
   */
  private val dimensionSizeAdapter: JsonAdapter<DimensionSize> =
          moshi.adapter(DimensionSize::class.java, emptySet(), "width")

  private val dimensionRatioAdapter: JsonAdapter<String?> =
          moshi.adapter(String::class.java, emptySet(), "dimensionRatio")

  private val paddingAdapter: JsonAdapter<Padding> =
          moshi.adapter(Padding::class.java, emptySet(), "padding")

  private val resizeModeAdapter: JsonAdapter<ResizeMode> =
          moshi.adapter(ResizeMode::class.java, emptySet(), "resizeMode")

  /**
   * The defaults constructor is looked up on the first partial object and then reused; concurrent
   * first calls may each do the lookup, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<MediaSize.MediaOrientationSize>? = null

  override fun fromJson(reader: JsonReader): MediaSize.MediaOrientationSize {
    var width: DimensionSize? = null
    var height: DimensionSize? = null
    var dimensionRatio: String? = null
    var padding: Padding? = null
    var resizeMode: ResizeMode? = null
    // Starts with every bit set, and each key read clears its own bit (width is bit 0 through
    // resizeMode at bit 4), so a bit still set means that parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // There is no null check here, so an explicit JSON null leaves width null; a repeated
          // key overwrites the earlier value.
          width = dimensionSizeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          height = dimensionSizeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          dimensionRatio = dimensionRatioAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          padding = paddingAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          // resizeMode is the only field in this object that rejects an explicit JSON null.
          resizeMode = resizeModeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resizeMode",
                  "resizeMode", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all five keys read, bits 0 to 4 are clear, which gives 0xffffffe0.
    return if (mask0 == 0xffffffe0.toInt()) {
      // All parameters are present
      MediaSize.MediaOrientationSize(
              width = width,
              height = height,
              dimensionRatio = dimensionRatio,
              padding = padding,
              resizeMode = resizeMode!!,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: kotlin.run {
        MediaSize.MediaOrientationSize::class.java.getDeclaredConstructor(
                DimensionSize::class.java, DimensionSize::class.java, String::class.java, 
            Padding::class.java, ResizeMode::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      }
      // For example, JSON with only width and resizeMode yields mask 0xffffffee, so height,
      // dimensionRatio and padding take their declared defaults; the final null fills the
      // constructor marker parameter.
      localConstructor.newInstance(
          width,
          height,
          dimensionRatio,
          padding,
          resizeMode,
          mask0, /* DefaultConstructorMarker param */null)
    }
  }

  /**
   * Null properties are still passed to their adapters, so whether a null key appears depends on
   * the writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value: MediaSize.MediaOrientationSize?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    dimensionSizeAdapter.toJson(writer, value.width)
    writer.name("height")
    dimensionSizeAdapter.toJson(writer, value.height)
    writer.name("dimensionRatio")
    dimensionRatioAdapter.toJson(writer, value.dimensionRatio)
    writer.name("padding")
    paddingAdapter.toJson(writer, value.padding)
    writer.name("resizeMode")
    resizeModeAdapter.toJson(writer, value.resizeMode)
    writer.endObject()
  }

  /**
   * Capacity 52 is the exact length of the result: 21 for the prefix, 30 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("MediaSize.MediaOrientationSize").append(')') }
}
