/*
 * Registers a Moshi factory that wraps the adapter for plain Any in NumberAdapter and turns down
 * every other type.
 */
@file:JvmName("AnyNumberAdapterFactory")

package ir.tapsell.mediation.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.tapsell.mediation.core.moshi.NumberAdapter
import java.lang.reflect.Type

/**
 * The factory that reads untyped (Any) JSON numbers through NumberAdapter, so whole numbers come
 * out as Long rather than Double.
 */
fun tpslac(): JsonAdapter.Factory = AnyNumberFactory

private object AnyNumberFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type == Any::class.java && annotations.isEmpty()) {
            // nextAdapter skips this factory, so NumberAdapter wraps the adapter Moshi would
            // otherwise use and the factory never wraps itself.
            NumberAdapter(moshi.nextAdapter(this, type, annotations))
        } else {
            // Null makes Moshi try the next factory, for example for Any carrying a qualifier
            // annotation.
            null
        }
}
