/*
 * Converts the app entry of a Sentry event's contexts between JSON and AppModel with Moshi. Three
 * nested adapters cover the fields: a String adapter for the name and version text, a Long adapter
 * for versionCode and an Int adapter for both SDK levels. fromJson accepts keys in any order and
 * skips unknown ones, while toJson writes all six keys in a fixed order.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class SentryEventModel_ContextModel_AppModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEventModel.ContextModel.AppModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "packageName",
      "versionName",
      "versionCode",
      "minSdk",
      "targetSdk")

  /**
   * One String adapter is shared by name, packageName and versionName; the "name" argument does
   * not limit it to that field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * javaObjectType asks for boxed java.lang.Long rather than primitive long, matching the nullable
   * versionCode property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "versionCode")

  /**
   * Shared by minSdk and targetSdk, and boxed for the same reason as the Long adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "minSdk")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): SentryEventModel.ContextModel.AppModel {
    // No field is required here: an absent key leaves its property null, so {} becomes an AppModel
    // with all six fields null.
    reader.beginObject()
    var name: String? = null
    var packageName: String? = null
    var versionName: String? = null
    var versionCode: Long? = null
    var minSdk: Int? = null
    var targetSdk: Int? = null
    while (reader.hasNext()) {
      // Branch numbers are positions in options, so index 3 is versionCode and 4 and 5 are the two
      // SDK levels; reordering the names would shift these.
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
        }
        1 -> {
          packageName = stringAdapter.fromJson(reader)
        }
        2 -> {
          versionName = stringAdapter.fromJson(reader)
        }
        3 -> {
          versionCode = longAdapter.fromJson(reader)
        }
        4 -> {
          minSdk = intAdapter.fromJson(reader)
        }
        5 -> {
          targetSdk = intAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryEventModel.ContextModel.AppModel(
        name = name,
        packageName = packageName,
        versionName = versionName,
        versionCode = versionCode,
        minSdk = minSdk,
        targetSdk = targetSdk
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: SentryEventModel.ContextModel.AppModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is named even when its value is null; the writer's serializeNulls setting decides
    // whether a null pair is emitted.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("versionName")
    stringAdapter.toJson(writer, value_.versionName)
    writer.name("versionCode")
    longAdapter.toJson(writer, value_.versionCode)
    writer.name("minSdk")
    intAdapter.toJson(writer, value_.minSdk)
    writer.name("targetSdk")
    intAdapter.toJson(writer, value_.targetSdk)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity of 60 is exactly the length of the appended label.
    return buildString(60) { append("GeneratedJsonAdapter(SentryEventModel.ContextModel.AppModel)") }
  }
}
