/*
 * Moshi adapter that reads and writes Header2Model as a JSON object with the keys type and
 * content_type. fromJson records which keys appeared in a bit mask. From that mask it picks either
 * the plain constructor or Kotlin's default-argument constructor, which it looks up once by
 * reflection and caches.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Header2ModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Header2Model>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "content_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<Header2Model>? = null

  override fun fromJson(reader: JsonReader): Header2Model {
    var type: String? = null
    var contentType: String? = null
    // The mask starts with all bits set; bit 0 is cleared when type is read and bit 1 when
    // content_type is read. With both keys present the mask is 0xfffffffc. With only type it is
    // 0xfffffffe, so bit 1 stays set and the constructor uses content_type's default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws at once rather than being stored, and a repeated key
          // overwrites the earlier value.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask = mask and 0b1.inv() }
        1 -> {
          contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType",
              "content_type", reader)
          mask = mask and 0b10.inv() }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask == 0xfffffffc.toInt()) {
      return Header2Model(
        type = type!!,
        contentType = contentType!!,
      )
    } else {
      // The Int argument is the mask and the trailing null fills the default-constructor marker;
      // parameters whose bits are still set get their defaults.
      val constructor = constructorRef ?: Header2Model::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      return constructor.newInstance(
        type,
        contentType,
        mask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Header2Model?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("content_type")
    stringAdapter.toJson(writer, value.contentType)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Header2Model").append(')') }
}
