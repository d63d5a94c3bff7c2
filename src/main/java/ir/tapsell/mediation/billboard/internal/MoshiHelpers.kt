package ir.tapsell.mediation.billboard.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Looks up the adapter for a model property; the last argument describes the call and is unused.
 */
internal object MoshiAdapters {
    fun <T> adapter(moshi: Moshi, type: Type, propertyName: String, description: String): JsonAdapter<T> =
        moshi.adapter(type, emptySet(), propertyName)
}

/** Writes a value that is never null, then the name of the next property. */
internal object JsonWriterHelper {
    fun <T> writeNonNull(value: T, adapter: JsonAdapter<T>, writer: JsonWriter, nextName: String) {
        adapter.toJson(writer, value)
        writer.name(nextName)
    }

    fun <T> toJsonNonNull(value: T, adapter: JsonAdapter<T>, writer: JsonWriter, nextName: String) =
        writeNonNull(value, adapter, writer, nextName)
}

/** Builds an adapter's description; the capacity sizes the builder, the last argument is unused. */
internal object ToStringHelper {
    fun build(text: String, capacity: Int, description: String): String = StringBuilder(capacity).append(text).toString()
}
