/*
 * Reads and writes Callback.Impression as a JSON object with five required keys: two strings, an
 * int and two booleans. fromJson matches each name against a fixed option list, stores the value
 * in a nullable local and skips unknown names with their values, then calls the constructor once
 * the object is closed. toJson emits every key in a fixed order through the same three shared type
 * adapters.
 */
package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class Callback_ImpressionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Callback.Impression>() {
  /**
   * selectName returns the index of a matched name here, or -1, and the branches in fromJson rely
   * on exactly this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "url", "tryCount",
      "successReport", "failureReport")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  /**
   * A primitive int adapter, also used for writing, so tryCount is always emitted as a JSON
   * number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "tryCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "successReport")

  override fun fromJson(reader: JsonReader): Callback.Impression {
    var tag: String? = null
    var url: String? = null
    var tryCount: Int? = null
    var successReport: Boolean? = null
    var failureReport: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key given as JSON null is an error at once; it is not treated as if the key were
        // absent.
        0 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        2 -> tryCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tryCount",
            "tryCount", reader)

        3 -> successReport = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "successReport", "successReport", reader)

        4 -> failureReport = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "failureReport", "failureReport", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required value is checked only here, so a key that never appears is reported after the
    // whole object has been read.
    return Callback.Impression(
        tag ?: throw Util.missingProperty("tag", "tag", reader),
        url ?: throw Util.missingProperty("url", "url", reader),
        tryCount ?: throw Util.missingProperty("tryCount", "tryCount", reader),
        successReport ?: throw Util.missingProperty("successReport", "successReport", reader),
        failureReport ?: throw Util.missingProperty("failureReport", "failureReport", reader))
  }

  /**
   * There is no JSON null output for a missing Impression; wrapping with nullSafe() is the way to
   * allow one.
   */
  override fun toJson(writer: JsonWriter, value_: Callback.Impression?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("tryCount")
    intAdapter.toJson(writer, value_.tryCount)
    writer.name("successReport")
    booleanAdapter.toJson(writer, value_.successReport)
    writer.name("failureReport")
    booleanAdapter.toJson(writer, value_.failureReport)
    writer.endObject()
  }

  /**
   * 41 is the exact length: 21 for the prefix, 19 for Callback.Impression and 1 for the bracket.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Callback.Impression").append(')')
  }
}
