/*
 * Wraps a delegate adapter so that JSON numbers decode as Long or Double, while every other token
 * and all writing pass straight to the delegate.
 */
package ir.tapsell.mediation.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class NumberAdapter(val adapter: JsonAdapter<Any>) : JsonAdapter<Any>() {
    override fun fromJson(reader: JsonReader): Any? {
        when (reader.peek()) {
            JsonReader.Token.NUMBER -> {
                val stringNumber = reader.nextString()
                // For example, "12" becomes Long 12 and "12.5" becomes Double 12.5.
                return if (stringNumber.contains(".")) stringNumber.toDouble() else stringNumber.toLong()
            }
            else -> return adapter.fromJson(reader)
        }
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        adapter.toJson(writer, value)
    }
}
