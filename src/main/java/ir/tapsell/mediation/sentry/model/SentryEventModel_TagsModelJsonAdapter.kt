/*
 * Converts an event's tag set to and from a JSON object, mapping the JSON key "app" to the
 * packageName property. fromJson collects values by options index into local variables and builds
 * the model after the object closes. toJson writes the seven keys back in a fixed order.
 * packageName, engine and level are required and go through the non-null String delegate, while
 * brand, os and the two SDK versions may be null.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SentryEventModel_TagsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentryEventModel.TagsModel>() {
  /**
   * Position matters here: selectName returns the index and fromJson's branches match on it, so
   * "app" at index 1 is what fills packageName.
   */
  @JvmField
  public val options: JsonReader.Options = JsonReader.Options.of("brand", "app", "engine",
      "targetSdkVersion", "minSdkVersion", "level", "os")

  /**
   * The nullable String delegate carries brand and os. The non-null one is used for the three
   * fields that must not be null.
   */
  @JvmField
  public val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "brand")

  @JvmField
  public val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "packageName")

  @JvmField
  public val nullableIntegerAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "targetSdkVersion")

  override fun toString(): String = "GeneratedJsonAdapter(SentryEventModel.TagsModel)"

  /**
   * Required keys are checked twice. A JSON null throws unexpectedNull while reading, and a key
   * that never appears throws missingProperty at construction. For example,
   * {"app":"p","engine":"e"} reads fine but fails on the missing "level".
   */
  override fun fromJson(reader: JsonReader): SentryEventModel.TagsModel {
    var brand: String? = null
    var packageName: String? = null
    var engine: String? = null
    var targetSdkVersion: Int? = null
    var minSdkVersion: Int? = null
    var level: String? = null
    var os: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> brand = nullableStringAdapter.fromJson(reader)
        1 -> packageName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("packageName", "app", reader)
        2 -> engine = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("engine", "engine", reader)
        3 -> targetSdkVersion = nullableIntegerAdapter.fromJson(reader)
        4 -> minSdkVersion = nullableIntegerAdapter.fromJson(reader)
        5 -> level = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("level", "level", reader)
        6 -> os = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed whole, so the loop continues at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryEventModel.TagsModel(
        brand = brand,
        packageName = packageName ?: throw Util.missingProperty("packageName", "app", reader),
        engine = engine ?: throw Util.missingProperty("engine", "engine", reader),
        targetSdkVersion = targetSdkVersion,
        minSdkVersion = minSdkVersion,
        level = level ?: throw Util.missingProperty("level", "level", reader),
        os = os
    )
  }

  /**
   * Null input is refused rather than written as a JSON null; wrapping with nullSafe() is the way
   * to allow it.
   */
  override fun toJson(writer: JsonWriter, value_: SentryEventModel.TagsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brand")
    nullableStringAdapter.toJson(writer, value_.brand)
    // packageName is written under "app", the same key fromJson reads it from.
    writer.name("app")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("engine")
    stringAdapter.toJson(writer, value_.engine)
    writer.name("targetSdkVersion")
    nullableIntegerAdapter.toJson(writer, value_.targetSdkVersion)
    writer.name("minSdkVersion")
    nullableIntegerAdapter.toJson(writer, value_.minSdkVersion)
    writer.name("level")
    stringAdapter.toJson(writer, value_.level)
    writer.name("os")
    nullableStringAdapter.toJson(writer, value_.os)
    writer.endObject()
  }
}
