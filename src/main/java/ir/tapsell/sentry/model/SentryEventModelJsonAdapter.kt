/*
 * Reads and writes the top-level Sentry event JSON as SentryEventModel with Moshi. Nested objects
 * go to their own adapters for tags, modules, contexts and exception, and extra goes to a generic
 * Map<String, Any> adapter. fromJson requires platform, level, release, tags, modules, contexts
 * and extra to be present and non-null, while message and exception may be absent or null. toJson
 * writes all nine keys in a fixed order and rejects a null root value.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class SentryEventModelJsonAdapter(moshi: Moshi) : JsonAdapter<SentryEventModel>() {
  /**
   * The position of each name here is the branch number (0 to 8) that selectName drives in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("platform",
      "level",
      "release",
      "tags",
      "message",
      "modules",
      "contexts",
      "extra",
      "exception")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  private val tagsAdapter: JsonAdapter<SentryEventModel.TagsModel> =
      moshi.adapter(SentryEventModel.TagsModel::class.java, emptySet(), "tags")

  /**
   * message has a String adapter of its own; its result is stored without the null check applied
   * to the three fields read through stringAdapter.
   */
  private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val modulesAdapter: JsonAdapter<SentryEventModel.ModulesModel> =
      moshi.adapter(SentryEventModel.ModulesModel::class.java, emptySet(), "modules")

  private val contextsAdapter: JsonAdapter<SentryEventModel.ContextModel> =
      moshi.adapter(SentryEventModel.ContextModel::class.java, emptySet(), "contexts")

  /**
   * extra is read through Moshi's adapter for Map<String, Any>, so its values come back as the
   * standard types Moshi uses for untyped JSON: maps, lists, strings, doubles, booleans or null.
   */
  private val extraAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(
      Map::class.java, String::class.java, Any::class.java), emptySet(), "extra")

  private val exceptionAdapter: JsonAdapter<SentryEventModel.ExceptionModel> =
      moshi.adapter(SentryEventModel.ExceptionModel::class.java, emptySet(), "exception")

  override fun fromJson(reader: JsonReader): SentryEventModel {
    reader.beginObject()
    var platform: String? = null
    var level: String? = null
    var release: String? = null
    var tags: SentryEventModel.TagsModel? = null
    var message: String? = null
    var modules: SentryEventModel.ModulesModel? = null
    var contexts: SentryEventModel.ContextModel? = null
    var extra: Map<String, Any>? = null
    var exception: SentryEventModel.ExceptionModel? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required key fails at once with Util.unexpectedNull,
          // naming the key and the reader path, instead of waiting for the end of the object.
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "platform", reader)
        }
        1 -> {
          level = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
              reader)
        }
        2 -> {
          release = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("release",
              "release", reader)
        }
        3 -> {
          tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
        }
        4 -> {
          // message and exception have no null check, so {"message":null} simply leaves message
          // null; a repeated key keeps its last value.
          message = messageAdapter.fromJson(reader)
        }
        5 -> {
          modules = modulesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modules",
              "modules", reader)
        }
        6 -> {
          contexts = contextsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contexts",
              "contexts", reader)
        }
        7 -> {
          extra = extraAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extra", "extra",
              reader)
        }
        8 -> {
          exception = exceptionAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing required key is only caught here, after the whole object is consumed. For input
    // with every key but release, the loop ends normally and the release check throws
    // Util.missingProperty.
    return SentryEventModel(
        platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
        level = level ?: throw Util.missingProperty("level", "level", reader),
        release = release ?: throw Util.missingProperty("release", "release", reader),
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
        message = message,
        modules = modules ?: throw Util.missingProperty("modules", "modules", reader),
        contexts = contexts ?: throw Util.missingProperty("contexts", "contexts", reader),
        extra = extra ?: throw Util.missingProperty("extra", "extra", reader),
        exception = exception
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: SentryEventModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The nullable message and exception are still named, and the writer's serializeNulls setting
    // decides whether their null pairs appear.
    writer.beginObject()
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("level")
    stringAdapter.toJson(writer, value_.level)
    writer.name("release")
    stringAdapter.toJson(writer, value_.release)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.name("modules")
    modulesAdapter.toJson(writer, value_.modules)
    writer.name("contexts")
    contextsAdapter.toJson(writer, value_.contexts)
    writer.name("extra")
    extraAdapter.toJson(writer, value_.extra)
    writer.name("exception")
    exceptionAdapter.toJson(writer, value_.exception)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity of 38 matches the length of the appended label, so no resize occurs.
    return buildString(38) { append("GeneratedJsonAdapter(SentryEventModel)") }
  }
}
