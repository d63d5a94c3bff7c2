/*
 * Converts AnimationConfig to and from JSON with Moshi, handing each of the four fields to an
 * adapter taken from the Moshi instance at construction. Reading records in a bitmask which fields
 * appeared, so fields that are absent take AnimationConfig's own defaults. Writing always emits
 * all four fields. Unknown keys are skipped, and an explicit JSON null for any field throws.
 */
package ir.tapsell.mediation.billboard.ad.draw.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.billboard.internal.InterpolatorType
import ir.tapsell.mediation.billboard.internal.RepeatMode
import ir.tapsell.mediation.core.utils.common.Time

import java.lang.reflect.Constructor

class AnimationConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnimationConfig>() {
  /**
   * The index order here fixes the when branches below: 0 duration, 1 repeatCount, 2 repeatMode, 3
   * interpolator.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration",
      "repeatCount",
      "repeatMode",
      "interpolator")

  private val durationAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
      "duration")

  private val repeatCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "repeatCount")

  private val repeatModeAdapter: JsonAdapter<RepeatMode> = moshi.adapter(RepeatMode::class.java,
      emptySet(), "repeatMode")

  private val interpolatorAdapter: JsonAdapter<InterpolatorType> =
      moshi.adapter(InterpolatorType::class.java, emptySet(), "interpolator")

  /**
   * Reflective defaults constructor, looked up on first need and then reused; concurrent first
   * reads may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<AnimationConfig>? = null

  override fun fromJson(reader: JsonReader): AnimationConfig {
    // Starts with every bit set, and each field read clears its own bit, so a bit left set means
    // use the default.
    var mask0 = -1
    var duration: Time? = null
    // Zero rather than null because the defaults constructor takes a primitive int; the value is
    // ignored while bit 1 stays set.
    var repeatCount: Int? = 0
    var repeatMode: RepeatMode? = null
    var interpolator: InterpolatorType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          repeatCount = repeatCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatCount",
              "repeatCount", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          repeatMode = repeatModeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatMode",
              "repeatMode", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          interpolator = interpolatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interpolator",
              "interpolator", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four properties were present, so no defaults are needed.
    if (mask0 == 0xfffffff0.toInt()) {
      return AnimationConfig(
          duration = duration!!,
          repeatCount = repeatCount!!,
          repeatMode = repeatMode!!,
          interpolator = interpolator!!
      )
    } else {
      val localConstructor = constructorRef
      // Kotlin's defaults constructor takes the four fields, then the mask, then a marker passed
      // as null, and fills in every field whose bit is set.
      return (localConstructor ?: AnimationConfig::class.java.getDeclaredConstructor(Time::class.java,
          Int::class.javaPrimitiveType, RepeatMode::class.java, InterpolatorType::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }).newInstance(duration, repeatCount, repeatMode, interpolator, mask0, null)
    }
  }

  /**
   * A null value throws, and even fields equal to their defaults are written.
   */
  override fun toJson(writer: JsonWriter, value_: AnimationConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("duration")
    durationAdapter.toJson(writer, value_.duration)
    writer.name("repeatCount")
    repeatCountAdapter.toJson(writer, value_.repeatCount)
    writer.name("repeatMode")
    repeatModeAdapter.toJson(writer, value_.repeatMode)
    writer.name("interpolator")
    interpolatorAdapter.toJson(writer, value_.interpolator)
    writer.endObject()
  }

  /**
   * Capacity 37 is the exact length of GeneratedJsonAdapter(AnimationConfig).
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AnimationConfig").append(')') }
}
