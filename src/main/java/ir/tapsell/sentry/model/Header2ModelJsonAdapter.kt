/*
 * Converts Header2Model to and from JSON with the keys type and content_type, and lets absent keys
 * fall back to the model's default values. While reading, each key found clears its own bit in a
 * mask that starts with every bit set. If both keys were found, the model is built directly.
 * Otherwise a reflectively looked-up constructor receives the mask and fills in the default for
 * each bit still set. Writing always emits both keys.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class Header2ModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Header2Model>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content_type")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * The constructor is looked up on first need and then reused. It is volatile so that a
     * constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<Header2Model>? = null

    override fun fromJson(reader: JsonReader): Header2Model {
        var type: String? = null
        var contentType: String? = null
        // Bit 0 stands for type and bit 1 for content_type, and a set bit means that key has not
        // been read.
        var fieldMask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "type", "type", reader
                        )
                    fieldMask = fieldMask and 0xFFFFFFFE.toInt()

                }
                1 -> {
                    contentType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "contentType", "content_type", reader
                        )
                    fieldMask = fieldMask and 0xFFFFFFFD.toInt()

                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // When both bits are cleared the mask is 0xFFFFFFFC. For example, if only type is present
        // the mask ends as 0xFFFFFFFD, so bit 1 is still set and the reflective path gives
        // contentType its default "application/json".
        return if (fieldMask == 0xFFFFFFFC.toInt()) {
            Header2Model(type as String, contentType as String)
        } else {
            val localConstructor: Constructor<Header2Model> = constructorRef
                ?: Header2Model::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            localConstructor.newInstance(
                type,
                contentType,
                fieldMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Header2Model?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("content_type")
        stringAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Header2Model").append(')')
    }
}
