package ir.tapsell.mediation.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * A generated adapter's delegate adapter for a property; source is the expression it stands for.
 */
object AdapterFactory {
    fun <T> adapter(moshi: Moshi, type: Class<T>, propertyName: String, source: String): JsonAdapter<T> =
        moshi.adapter(type, emptySet(), propertyName)
}

/**
 * A generated adapter's description: text is what it says; capacity and source are its builder's.
 */
object StringTable {
    fun lookup(capacity: Int, text: String, source: String): String = text
}
