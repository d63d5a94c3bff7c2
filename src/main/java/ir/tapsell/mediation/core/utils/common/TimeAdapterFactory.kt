/*
 * Lets Moshi read and write Time values as plain millisecond numbers.
 */
package ir.tapsell.mediation.core.utils.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads and writes a plain Time as its length in milliseconds.
 */
object TimeAdapterFactory : JsonAdapter.Factory {
    override fun create(type: java.lang.reflect.Type, annotations: MutableSet<out Annotation>, moshi: com.squareup.moshi.Moshi): JsonAdapter<*>? =
        if (type == Time::class.java && annotations.isEmpty()) TimeAdapter.nullSafe() else null

    private object TimeAdapter : JsonAdapter<Time>() {
        /**
         * 30000 reads as 30 seconds, while a fractional number such as 1.5 makes nextLong throw.
         */
        override fun fromJson(reader: JsonReader): Time = millis(reader.nextLong())

        override fun toJson(writer: JsonWriter, value: Time?) {
            writer.value(value!!.toMillis())
        }
    }
}
