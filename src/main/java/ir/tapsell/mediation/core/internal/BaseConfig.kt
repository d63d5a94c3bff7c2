/*
 * Typed getters over a persisted map named configName; each returns its default when the key is
 * missing or holds another type. updateConfig merges new entries, then calls the no-argument
 * updateConfig delegated to updatable.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.Types
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis
import org.json.JSONArray

abstract class BaseConfig(
    configName: String,
    storage: TapsellStorage,
    private val moshi: TapsellMoshi,
    private val config: PersistedMap<Any> = storage.createStoredMap(configName, Any::class.java),
    private val updatable: UpdatableConfig = NoOpUpdatableConfig()
) : UpdatableConfig by updatable {
    fun getAllConfig(): Map<String, Any> = config.toMap()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = config[key] as? Boolean
        ?: defaultValue

    /**
     * Only Long values count; an Int falls back to the default, and toInt truncates Longs beyond
     * Int range.
     */
    fun getInteger(key: String, defaultValue: Int) = ((config[key] as? Long)
        ?: defaultValue.toLong()).toInt()

    fun <T> getObjectList(
        key: String,
        type: Class<T>,
        defaultValue: List<T> = emptyList()
    ): List<T> {
        // Re-serializes the stored list to JSON and parses it as List<T>; a parse error or a null
        // result yields defaultValue.
        return (config[key] as? List<*>?)?.let { list ->
            val json = JSONArray(list).toString()
            val type = Types.newParameterizedType(List::class.java, type)
            val adapter = moshi.adapter<List<T>>(type)
            runCatching { adapter.fromJson(json) }.getOrNull()
        } ?: defaultValue
    }

    fun getString(key: String, defaultValue: String) = config[key] as? String ?: defaultValue

    fun getStringList(key: String, defaultValue: List<String> = emptyList()) =
        config[key] as? List<String> ?: defaultValue

    fun updateConfig(newConfig: Map<String, Any>) {
        // putAll merges, so keys absent from newConfig keep their old values.
        config.putAll(newConfig)
        updateConfig()
    }

    fun getTime(key: String, defaultValue: Time): Time =
        ((config[key] as? Long) ?: defaultValue.toMillis()).millis()
}
