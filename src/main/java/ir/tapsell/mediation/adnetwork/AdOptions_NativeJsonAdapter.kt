/*
 * Converts AdOptions.Native to and from a JSON object with one optional boolean key, autoPlay.
 * fromJson records in a bit mask which constructor parameters were read. It then calls either the
 * plain constructor or a reflectively found constructor that fills in defaults. That reflective
 * constructor is cached after its first lookup.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class AdOptions_NativeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdOptions.Native>() {
    private val jsonOptions: JsonReader.Options = JsonReader.Options.of(
        "autoPlay",
    )
    private val autoPlayAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "autoPlay"
    )

    /**
     * Caches the reflective constructor. Volatile lets other threads see it once it is set.
     * Concurrent first calls may each look it up, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<AdOptions.Native>? = null

    override fun fromJson(reader: JsonReader): AdOptions.Native {
        // false is only a placeholder passed on the reflective path; when the key is absent, the
        // mask makes the constructor apply the class default instead.
        var autoPlay: Boolean? = false
        // All bits start set, each one marking a parameter not yet read; bit 0 stands for
        // autoPlay.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.jsonOptions)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    autoPlay = this.autoPlayAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "autoPlay", "autoPlay", reader
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // For {"autoPlay":true}, mask0 becomes -1 and 0xfffffffe, which is 0xfffffffe, so the
        // direct constructor runs. For {} it stays -1 and the reflective path runs.
        return if (mask0 == 0xfffffffe.toInt()) {
            @Suppress("DEPRECATION")
            AdOptions.Native(autoPlay = autoPlay!!)
        } else {
            // autoPlay was absent: use the synthetic constructor that applies the default value
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AdOptions.Native> = this.constructorRef ?: AdOptions.Native::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(autoPlay, mask0, null)
        }
    }

    /**
     * Null input throws instead of writing JSON null, and autoPlay is always written, even when it
     * holds the default.
     */
    override fun toJson(writer: JsonWriter, value_: AdOptions.Native?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("autoPlay")
        this.autoPlayAdapter.toJson(writer, value_.autoPlay)
        writer.endObject()
    }

    /**
     * 38 is 21 prefix characters, plus 16 for "AdOptions.Native", plus 1 for the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AdOptions.Native").append(')')
    }
}
