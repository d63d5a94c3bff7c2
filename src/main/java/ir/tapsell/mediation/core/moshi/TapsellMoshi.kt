/*
 * Wraps a Moshi instance with adapter lookups and string helpers that throw TapsellException when
 * an adapter yields null. The no-argument constructor registers tpslac(), TimeAdapterFactory and
 * DateAdapter. enhance replaces this wrapper's Moshi in place, while extend returns a new wrapper.
 */
package ir.tapsell.mediation.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.tpslac
import ir.tapsell.mediation.core.utils.common.TimeAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

class TapsellMoshi(var moshi: Moshi) {

    constructor() : this(
        Moshi.Builder()
            .add(tpslac())
            .add(TimeAdapterFactory)
            .add(DateAdapter())
            .build()
    )

    /**
     * Rebuilds this instance's Moshi with the given builder configuration.
     */
    fun enhance(enhancer: Moshi.Builder.() -> Unit) {
        // Adapters fetched before this call still come from the previous Moshi; only later adapter
        // lookups see the new configuration.
        moshi = moshi.newBuilder()
            .apply(enhancer)
            .build()
    }

    /**
     * Returns a new [TapsellMoshi] built from this instance's Moshi with the given builder configuration.
     */
    fun extend(enhancer: Moshi.Builder.() -> Unit): TapsellMoshi {
        val mut = moshi.newBuilder().apply(enhancer).build()

        return TapsellMoshi(mut)
    }

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    /**
     * JSON null makes the adapter return null, which becomes TapsellException; malformed JSON
     * throws IOException.
     */
    @Throws(TapsellException::class, IOException::class)
    fun <T> fromJson(type: Class<T>, value: String): T =
        adapter(type).fromJson(value) ?: throw TapsellException("Unable to deserialize ${type.simpleName} value.")

    fun <T> toJson(type: Class<T>, value: T): String =
        adapter(type).toJson(value) ?: throw TapsellException("Unable to serialize ${type.simpleName} value.")
}
