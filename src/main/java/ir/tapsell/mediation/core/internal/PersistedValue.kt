/*
 * Stores one value as a JSON string under a key in TapsellStorage and serves it back, also as a
 * Kotlin delegated property through getValue and setValue. Reads check the storage's pending dirty
 * values before SharedPreferences. Decoding uses the given adapter, or else a Moshi adapter built
 * from valueClass. Errors are logged and reads then fall back to defaultValue.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

import kotlin.reflect.KProperty

class PersistedValue(
    private val storage: TapsellStorage,
    private val key: String,
    private val defaultValue: Any?,
    private val adapter: JsonAdapter<Any>?,
    private val valueClass: Class<Any>?
) : PersistedItem<Any?> {
    override fun delete() {
        storage.remove(key)
    }

    override fun get(): Any? {
        return try {
            // Pending (not yet persisted) values take precedence over stored ones
            val value = (storage.dirtyValues[key] as? String) ?: storage.sharedPreferences.getString(key, null)
            if (value != null) {
                // With neither an adapter nor a valueClass, nothing can be decoded, so the default
                // is returned. The reading adapter is lenient, but the writing one in set is not.
                val jsonAdapter = adapter ?: valueClass?.let { storage.moshi.adapter(it).lenient() } ?: return defaultValue
                // A stored JSON null decodes to null, which also yields the default.
                jsonAdapter.fromJson(value) ?: defaultValue
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            Tlog.error(LogTag.T_UTILS, e)
            defaultValue
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return get()
    }

    override fun set(value: Any?) {
        try {
            // With neither an adapter nor a valueClass, set silently stores nothing.
            val jsonAdapter = adapter ?: valueClass?.let { storage.moshi.adapter(it) } ?: return
            val jsonValue = jsonAdapter.toJson(value)
            storage.putString(key, jsonValue)
        } catch (e: Exception) {
            Tlog.error(LogTag.T_UTILS, e)
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        set(value)
    }
}
