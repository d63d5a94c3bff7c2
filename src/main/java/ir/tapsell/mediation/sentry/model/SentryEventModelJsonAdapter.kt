/*
 * Moshi adapter that converts SentryEventModel to and from a JSON object. fromJson reads keys in
 * any order into locals, handing nested objects to the tags, modules, contexts and exception
 * adapters and the free-form extra map to a generic map adapter. It builds the model once the
 * object ends. message and exception may be absent or null, and every other key is required.
 * toJson writes all nine keys in a fixed order.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SentryEventModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SentryEventModel>() {
  /**
   * The when branches in fromJson depend on this order: index 0 is platform, through index 8 for
   * exception.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("platform", "level", "release", "tags", "message", "modules",
      "contexts", "extra", "exception")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "platform")

  private val tagsModelAdapter: JsonAdapter<SentryEventModel.TagsModel> =
      moshi.adapter(SentryEventModel.TagsModel::class.java, emptySet(), "tags")

  /**
   * Typed as nullable because message may be null, while stringAdapter serves only the fields that
   * must not be null.
   */
  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val modulesModelAdapter: JsonAdapter<SentryEventModel.ModulesModel> =
      moshi.adapter(SentryEventModel.ModulesModel::class.java, emptySet(), "modules")

  private val contextModelAdapter: JsonAdapter<SentryEventModel.ContextModel> =
      moshi.adapter(SentryEventModel.ContextModel::class.java, emptySet(), "contexts")

  /**
   * Built for Map<String, Any>, so extra values are read by Moshi's general object adapter as
   * maps, lists, strings, doubles or booleans.
   */
  private val extraAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(
      Map::class.java, String::class.java, Any::class.java), emptySet(), "extra")

  private val exceptionModelAdapter: JsonAdapter<SentryEventModel.ExceptionModel?> =
      moshi.adapter(SentryEventModel.ExceptionModel::class.java, emptySet(), "exception")

  override fun fromJson(reader: JsonReader): SentryEventModel {
    var platform: String? = null
    var level: String? = null
    var release: String? = null
    var tags: SentryEventModel.TagsModel? = null
    var message: String? = null
    var modules: SentryEventModel.ModulesModel? = null
    var contexts: SentryEventModel.ContextModel? = null
    var extra: Map<String, Any>? = null
    var exception: SentryEventModel.ExceptionModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps the last value read.
      when (reader.selectName(options)) {
        0 -> {
          // For required fields an explicit JSON null throws unexpectedNull at once, naming both
          // the property and the JSON key.
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "platform", reader)
           }
        1 -> {
          level = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
              reader)
           }
        2 -> {
          release = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("release", "release",
              reader)
           }
        3 -> {
          tags = tagsModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags",
              reader)
           }
        4 -> {
          // message accepts null and is simply left null, so neither a null value nor a missing
          // key raises an error here; exception below works the same way.
          message = messageAdapter.fromJson(reader)
           }
        5 -> {
          modules = modulesModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modules",
              "modules", reader)
           }
        6 -> {
          contexts = contextModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contexts",
              "contexts", reader)
           }
        7 -> {
          extra = extraAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extra", "extra",
              reader)
           }
        8 -> {
          exception = exceptionModelAdapter.fromJson(reader)
           }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after the whole object is read, so a missing key throws
    // missingProperty here; for example, JSON with every key except release fails at this point
    // and not inside the loop.
    return SentryEventModel(
      platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
      level = level ?: throw Util.missingProperty("level", "level", reader),
      release = release ?: throw Util.missingProperty("release", "release", reader),
      tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
      modules = modules ?: throw Util.missingProperty("modules", "modules", reader),
      contexts = contexts ?: throw Util.missingProperty("contexts", "contexts", reader),
      extra = extra ?: throw Util.missingProperty("extra", "extra", reader),
      message = message,
      exception = exception,
    )
  }

  override fun toJson(writer: JsonWriter, value: SentryEventModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in the same order as the options list, and message and exception go through
    // their nullable adapters so that null values reach the writer.
    writer.beginObject()
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("level")
    stringAdapter.toJson(writer, value.level)
    writer.name("release")
    stringAdapter.toJson(writer, value.release)
    writer.name("tags")
    tagsModelAdapter.toJson(writer, value.tags)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("modules")
    modulesModelAdapter.toJson(writer, value.modules)
    writer.name("contexts")
    contextModelAdapter.toJson(writer, value.contexts)
    writer.name("extra")
    extraAdapter.toJson(writer, value.extra as Map<String, Any>)
    writer.name("exception")
    exceptionModelAdapter.toJson(writer, value.exception)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SentryEventModel").append(')') }
}
