/*
 * Reads and writes BillboardNativeAdContent as a JSON object with Moshi. fromJson matches each key
 * against a fixed option list, requires adId and accepts null or missing values for the other five
 * fields, and skips unknown keys. toJson writes the six fields in a fixed order. For example,
 * {"adId":"a","extra":1} yields content with adId "a" and every other field null.
 */
package ir.tapsell.mediation.adapter.billboard.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BillboardNativeAdContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<BillboardNativeAdContent>() {
  /**
   * The position of each name here is the index that selectName returns, so the order must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adId", "title", "description",
      "iconUrl", "callToActionText", "imageUrl")

  private val adIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "adId")

  /**
   * A single nullable String adapter, obtained under the "title" name, is reused for every
   * optional text field.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  public override fun fromJson(reader: JsonReader): BillboardNativeAdContent {
    var adId: String? = null
    var title: String? = null
    var description: String? = null
    var iconUrl: String? = null
    var callToActionText: String? = null
    var imageUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for adId throws here, while an absent adId is caught later by
        // missingProperty.
        0 -> adId = adIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adId", "adId", reader)
        1 -> title = stringAdapter.fromJson(reader)
        2 -> description = stringAdapter.fromJson(reader)
        3 -> iconUrl = stringAdapter.fromJson(reader)
        4 -> callToActionText = stringAdapter.fromJson(reader)
        5 -> imageUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // adId is the only field whose absence fails parsing.
    return BillboardNativeAdContent(
        adId = adId ?: throw Util.missingProperty("adId", "adId", reader),
        title = title,
        description = description,
        iconUrl = iconUrl,
        callToActionText = callToActionText,
        imageUrl = imageUrl)
  }

  /**
   * A null value is refused, so callers that need null support must wrap the adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: BillboardNativeAdContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adId")
    adIdAdapter.toJson(writer, value.adId)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("iconUrl")
    stringAdapter.toJson(writer, value.iconUrl)
    writer.name("callToActionText")
    stringAdapter.toJson(writer, value.callToActionText)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value.imageUrl)
    writer.endObject()
  }

  /**
   * 46 is only the initial capacity of the builder, not a limit on the text.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("BillboardNativeAdContent").append(')') }
}
