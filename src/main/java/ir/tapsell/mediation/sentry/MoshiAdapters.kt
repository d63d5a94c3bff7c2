package ir.tapsell.mediation.sentry

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Looks up the adapter for a model property; the last argument describes the call and is unused.
 */
internal object MoshiAdapters {
    fun <T> adapter(moshi: Moshi, type: Type, propertyName: String, description: String): JsonAdapter<T> =
        moshi.adapter(type, emptySet(), propertyName)
}
