/*
 * Converts Callback.Failure to and from a JSON object with the keys tag, url, tryCount,
 * successReport and failureReport, using one Moshi adapter per value type that all keys of that
 * type share. fromJson reads each value into a nullable local as it walks the object's names, then
 * builds the Failure only after the whole object is consumed, so key order in the input does not
 * matter. toJson writes all five keys in one fixed order.
 */
package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class Callback_FailureJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Callback.Failure>() {
  /**
   * The position of each name here is the index selectName returns, so this list must stay in step
   * with the numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "url", "tryCount",
      "successReport", "failureReport")

  /**
   * One String adapter serves both tag and url; the name passed is only the label Moshi attaches
   * to it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "tryCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "successReport")

  override fun fromJson(reader: JsonReader): Callback.Failure {
    var tag: String? = null
    var url: String? = null
    var tryCount: Int? = null
    var successReport: Boolean? = null
    var failureReport: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here with unexpectedNull, while an absent
        // key fails only after the loop with missingProperty.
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
    // Missing keys are reported in constructor order, so an object lacking both tag and url names
    // tag in the error.
    return Callback.Failure(
        tag ?: throw Util.missingProperty("tag", "tag", reader),
        url ?: throw Util.missingProperty("url", "url", reader),
        tryCount ?: throw Util.missingProperty("tryCount", "tryCount", reader),
        successReport ?: throw Util.missingProperty("successReport", "successReport", reader),
        failureReport ?: throw Util.missingProperty("failureReport", "failureReport", reader))
  }

  /**
   * Null is rejected rather than written as JSON null; callers that need null output must wrap
   * this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Callback.Failure?) {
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
   * The capacity 38 is the exact length: 21 characters of prefix, 16 for Callback.Failure and 1
   * for the closing bracket.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Callback.Failure").append(')')
  }
}
