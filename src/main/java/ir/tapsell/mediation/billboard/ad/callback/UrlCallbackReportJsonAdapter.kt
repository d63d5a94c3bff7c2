/*
 * Converts UrlCallbackReport to and from JSON, where the property adId travels under the key
 * suggestionId and message may be null or absent. fromJson reads the object into nullable locals
 * and records in a bit mask whether message was seen; adId, tag and success are required. When
 * message appears, the primary constructor is called directly; otherwise a constructor taking the
 * four values plus a mask, found by reflection and cached in constructorRef, lets
 * UrlCallbackReport supply its own default for message. toJson always writes all four keys,
 * message as null when it has none.
 */
package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class UrlCallbackReportJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UrlCallbackReport>() {
  /**
   * Index 0 is suggestionId, which fills adId, so the JSON key and the property name differ.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("suggestionId", "tag", "success",
      "message")

  /**
   * Shared by adId and tag; "adId" is only the label Moshi gives this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "adId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * Unlike stringAdapter, this one lets a JSON null through, so "message": null yields a null
   * message instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Volatile so a constructor looked up on one thread is seen by others; two threads racing only
   * repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UrlCallbackReport>? = null

  public override fun fromJson(reader: JsonReader): UrlCallbackReport {
    var adId: String? = null
    var tag: String? = null
    var success: Boolean? = null
    var message: String? = null
    // All bits start set, meaning every parameter would take its default; only bit 3 (0x8, the
    // fourth parameter, message) is ever cleared.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> adId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adId",
            "suggestionId", reader)

        1 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        2 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)

        // An explicit null still counts as present, so it overrides the default rather than
        // falling back to it.
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          // Marks "message" as present so its default value is not used.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: -1 and 0xfffffff7 gives 0xfffffff7 (-9), so equality means message was read and no
    // default is needed.
    if (mask0 == 0xfffffff7.toInt()) {
      return UrlCallbackReport(
          adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          success ?: throw Util.missingProperty("success", "success", reader),
          message)
    } else {
      // Absent "message" falls back to the constructor's default through the synthetic constructor.
      val localConstructor: Constructor<UrlCallbackReport> = this.constructorRef
          ?: UrlCallbackReport::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask goes through with bit 3 still set, telling the constructor to compute message's
      // default; missing required values still throw missingProperty before the call.
      return localConstructor.newInstance(
          adId ?: throw Util.missingProperty("adId", "suggestionId", reader),
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UrlCallbackReport?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestionId")
    stringAdapter.toJson(writer, value_.adId)
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * 39 is the exact length: 21 for the prefix, 17 for UrlCallbackReport and 1 for the bracket.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UrlCallbackReport").append(')')
  }
}
