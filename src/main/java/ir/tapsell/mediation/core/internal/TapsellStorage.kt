/*
 * Keeps SDK state in a private SharedPreferences file. String writes land first in the dirtyValues
 * buffer, which reads check before the preferences, and a single delayed job on the IO executor
 * flushes the buffer in one edit. StoredMap and StoredList hold a collection in memory, serialize
 * it to JSON with Moshi under its name and save after each change they override. StoredItem
 * exposes a PersistedValue as a typed item that can also be used as a property delegate.
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty

/**
 * The SDK's key-value store on SharedPreferences. Writes go to dirtyValues first and are flushed
 * to the preferences in one batch shortly after.
 */
class TapsellStorage(val moshi: TapsellMoshi, context: Context) {
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("tapsell_mediation_storage", Context.MODE_PRIVATE)
    /**
     * Writes waiting to be flushed; getString looks here first, so a value can be read back before
     * it reaches disk.
     */
    val dirtyValues = ConcurrentHashMap<String, Any>()
    /**
     * Ensures at most one pending flush at a time.
     */
    private val flushScheduled = AtomicBoolean(false)

    /**
     * Only putString fills the buffer, so its values are Strings; anything else falls through to
     * the preferences.
     */
    fun getString(key: String): String? = (dirtyValues[key] as? String) ?: sharedPreferences.getString(key, null)

    fun putString(key: String, value: String) {
        dirtyValues[key] = value
        // Only the first put after a flush schedules one, 200 ms later; puts at 0 ms and 50 ms
        // both go out in the flush at about 200 ms.
        if (flushScheduled.compareAndSet(false, true)) ioExecutor(millis(FLUSH_DELAY_MS)) { flush() }
    }

    fun remove(key: String) {
        // Cleared from both the buffer and the preferences, so getString returns null afterward.
        dirtyValues.remove(key)
        sharedPreferences.edit().remove(key).apply()
    }

    private fun flush() {
        // The flag is cleared before the snapshot, so a put that arrives during the flush
        // schedules another flush.
        flushScheduled.set(false)
        val editor = sharedPreferences.edit()
        // A fixed copy, so entries added while the editor is being filled wait for the next flush.
        val written = dirtyValues.entries.map { it.key to it.value }
        written.forEach { (key, value) -> editor.putString(key, value as String) }
        editor.apply()
        // The two-argument remove deletes only if the value is unchanged, so a newer value written
        // during the flush stays buffered.
        written.forEach { (key, value) -> dirtyValues.remove(key, value) }
    }

    fun <T> createStoredMap(name: String, valueClass: Class<T>): PersistedMap<T> = StoredMap(name, valueClass)

    fun <T> createStoredList(name: String, valueClass: Class<T>): PersistedList<T> = StoredList(name, valueClass)

    /**
     * Stores an Int under key, using the boxed Integer class as the value type.
     */
    fun storedInt(key: String, defaultValue: Int): PersistedItem<Int> = StoredItem(
        PersistedValue(this, key, defaultValue, null, Int::class.javaObjectType as Class<Any>)
    )

    /**
     * The casts are unchecked, so T must match the class that PersistedValue was given; getValue
     * and setValue let the item be used with "by".
     */
    @Suppress("UNCHECKED_CAST")
    private class StoredItem<T>(private val value: PersistedValue) : PersistedItem<T> {
        override fun get(): T = value.get() as T
        override fun set(value: T) = this.value.set(value)
        override fun delete() = value.delete()
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = get()
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
    }

    /** Reads the JSON stored under key with the adapter, or null when absent or unreadable. */
    private fun <V> read(key: String, adapter: JsonAdapter<V>): V? = try {
        getString(key)?.let { adapter.fromJson(it) }
    } catch (e: Exception) {
        // A corrupt or unparsable entry is logged and treated as absent, so the collection starts
        // empty.
        Tlog.error(LogTag.T_UTILS, e)
        null
    }

    /**
     * A map saved as one JSON object under its name; entries put with an expiration time are
     * dropped once it has passed.
     */
    private inner class StoredMap<T>(
        private val name: String,
        valueClass: Class<T>,
        private val map: MutableMap<String, T> = LinkedHashMap(),
    ) : PersistedMap<T>, MutableMap<String, T> by map {
        /**
         * Built at runtime from valueClass, because T is erased and cannot name the element type
         * itself.
         */
        private val adapter: JsonAdapter<Map<String, T>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, valueClass))
        /**
         * Deadlines are stored in epoch milliseconds under "<name>-expirations", beside the map.
         */
        private val expiryAdapter: JsonAdapter<Map<String, Long>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, java.lang.Long::class.java))
        /**
         * A key with no entry here never expires.
         */
        private val expirations: MutableMap<String, Long> = LinkedHashMap()

        /**
         * Loads the entries and their deadlines, then drops every entry whose deadline has already
         * passed.
         */
        init {
            read(name, adapter)?.let { map.putAll(it) }
            read("$name-expirations", expiryAdapter)?.let { expirations.putAll(it) }
            val now = System.currentTimeMillis()
            // filterValues builds a new map, so removing from expirations while looping over its
            // keys does not disturb the loop.
            expirations.filterValues { it <= now }.keys.forEach { map.remove(it); expirations.remove(it) }
        }

        /**
         * Both strings go through putString and so share the buffered flush.
         */
        @Synchronized
        override fun save() {
            putString(name, adapter.toJson(map.toMap()))
            putString("$name-expirations", expiryAdapter.toJson(expirations.toMap()))
        }

        @Synchronized
        override fun put(key: String, value: T): T? = map.put(key, value).also { expirations.remove(key); save() }

        @Synchronized
        override fun put(key: String, value: T, expirationTime: Time): T {
            map[key] = value
            // Absolute deadline: with now at 1_000_000 and a 30-second time, it becomes 1_030_000.
            expirations[key] = System.currentTimeMillis() + expirationTime.toMillis()
            save()
            // Unlike the plain put, this returns the new value, not the previous one.
            return value
        }

        @Synchronized
        override fun putAll(from: Map<out String, T>) {
            map.putAll(from)
            // Every key copied in loses any deadline it had.
            from.keys.forEach { expirations.remove(it) }
            save()
        }

        @Synchronized
        override fun remove(key: String): T? = map.remove(key).also { expirations.remove(key); save() }

        @Synchronized
        override fun clear() {
            map.clear()
            expirations.clear()
            save()
        }

        @Synchronized
        override fun get(key: String): T? {
            val expiry = expirations[key]
            if (expiry != null && expiry <= System.currentTimeMillis()) {
                // Synchronized methods re-enter the same monitor, so this call also saves the
                // removal.
                remove(key)
                return null
            }
            return map[key]
        }
    }

    /** A list saved as one JSON array under its name. */
    private inner class StoredList<T>(
        private val name: String,
        valueClass: Class<T>,
        private val list: MutableList<T> = ArrayList(),
    ) : PersistedList<T>, MutableList<T> by list {
        /**
         * Built at runtime from valueClass, because T is erased.
         */
        private val adapter: JsonAdapter<List<T>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, valueClass))

        init {
            // An unreadable stored array leaves the list empty.
            read(name, adapter)?.let { list.addAll(it) }
        }

        /**
         * Every overridden mutator below calls this; changes made through other MutableList
         * methods go straight to list and reach storage at the next save.
         */
        @Synchronized
        override fun save() = putString(name, adapter.toJson(list.toList()))

        @Synchronized
        override fun add(element: T): Boolean = list.add(element).also { save() }

        @Synchronized
        override fun addAll(elements: Collection<T>): Boolean = list.addAll(elements).also { save() }

        @Synchronized
        override fun remove(element: T): Boolean = list.remove(element).also { save() }

        @Synchronized
        override fun removeAll(elements: Collection<T>): Boolean = list.removeAll(elements).also { save() }

        @Synchronized
        override fun removeAt(index: Int): T = list.removeAt(index).also { save() }

        @Synchronized
        override fun clear() {
            list.clear()
            save()
        }
    }

    private companion object {
        /**
         * How long putString waits before writing the buffered batch.
         */
        const val FLUSH_DELAY_MS = 200L
    }
}
