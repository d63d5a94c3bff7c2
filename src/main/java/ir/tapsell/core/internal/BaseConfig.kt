/*
 * Typed reads over a persisted key-value map of configuration, where each getter returns its
 * default when the key is missing or holds another type. updateConfig merges new entries into the
 * stored map and then fires the delegated UpdatableConfig notification.
 */
package ir.tapsell.core.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.tapsell.core.DefaultUpdatableConfig
import ir.tapsell.core.moshi.TapsellMoshi
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.millis
import org.json.JSONArray

abstract class BaseConfig(
        configName: String,
        storage: TapsellStorage,
        private val moshi: TapsellMoshi,
        private val config:
        PersistedMap<Any> = storage.createStoredMap(configName, Any::class.java),
        private val updatable: UpdatableConfig = DefaultUpdatableConfig()
) :
        UpdatableConfig by updatable {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = config[key] as? Boolean ?: defaultValue
    /**
     * Only a stored Long is accepted, e.g. 5L gives 5; toInt keeps the low 32 bits when the value
     * exceeds Int range.
     */
    fun getInteger(key: String, defaultValue: Int): Int = (config[key] as? Long)?.toInt() ?:defaultValue
    fun <T> getObjectList(key: String, type: Class<T>, defaultValue: List<T> = emptyList()): List<T> {
        return when(val element = config[key]) {
            !is List<*> -> defaultValue
            else -> {
                // The raw list is turned back into JSON text so Moshi can rebuild it as List<T>
                // through a parameterized adapter.
                val json = JSONArray(element).toString()
                val listType = Types.newParameterizedType(List::class.java, type)
                @Suppress("UNCHECKED_CAST")
                val adapter: JsonAdapter<List<T>> = moshi.adapter(listType) as JsonAdapter<List<T>>
                // A parse failure or a null result yields defaultValue instead of an exception.
                runCatching { adapter.fromJson(json) }.getOrNull() ?: defaultValue
            }
        }
    }
    fun getString(key: String, defaultValue: String): String = config[key] as? String ?:defaultValue
    @Suppress("UNCHECKED_CAST")
    fun getStringList(key: String, defaultValue: List<String> = emptyList()): List<String> = config[key] as? List<String> ?: defaultValue
    /**
     * Times are stored as millisecond Longs; a missing or non-Long value uses the default's
     * milliseconds.
     */
    fun getTime(key: String, defaultValue: Time): Time = config[key].let {
        millis(it as? Long ?: defaultValue.toMillis())
    }

    fun getAllConfig(): Map<String, Any> = config.toMap()

    /**
     * Entries are written before the notification, so listeners read the merged values.
     */
    fun updateConfig(newConfig: Map<String, Any>) {
        config.putAll(newConfig)
        updatable.updateConfig()
    }
}
