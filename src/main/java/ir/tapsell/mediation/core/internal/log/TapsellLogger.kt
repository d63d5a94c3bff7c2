/*
 * Collects the SDK's log calls into LogItem objects and hands each one to every registered
 * handler, on the calling thread and in the order the handlers were added. Every level method goes
 * through the private log, which builds the tag set from one to three strings and the data map
 * from the pairs, and then calls the public log(item). The level properties return a builder whose
 * log() ends in the same place. Handlers can be added or removed at any time, even while an item
 * is being delivered.
 */
package ir.tapsell.mediation.core.internal.log

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Turns each log call into a LogItem and hands it to every registered handler.
 */
open class TapsellLogger {
    /**
     * Copy-on-write, so each delivery loop walks a snapshot. A handler added or removed during
     * onLog, even from another thread, does not disturb that loop or throw
     * ConcurrentModificationException; the change only affects later items.
     */
    private val handlers = CopyOnWriteArrayList<LogHandler>()

    fun addHandler(handler: LogHandler) {
        // Adding an equal handler again is ignored, so a repeated add does not make a handler
        // receive every item twice.
        if (!handlers.contains(handler)) handlers.add(handler)
    }

    fun removeHandler(handler: LogHandler) {
        // Removing a handler that was never added does nothing.
        handlers.remove(handler)
    }

    fun log(item: LogItem) {
        // If one handler's onLog throws, the handlers after it miss that item and the exception
        // reaches whoever logged it.
        handlers.forEach { it.onLog(item) }
    }

    /**
     * toSet drops repeated tags, so debug("Ads", "Ads", msg) carries the single tag Ads.
     * mutableMapOf keeps the last value of a repeated key, so ("k" to 1, "k" to 2) logs k = 2.
     */
    private fun log(level: LogLevel, tags: List<String>, msg: String?, throwable: Throwable?, data: Array<out Pair<String, Any?>>) =
        log(LogItem(msg, tags.toSet(), level, throwable, logData = mutableMapOf(*data)))

    /**
     * Each level has the same six overloads: one tag or a tag plus a category, each with or
     * without a throwable and taking optional data; three tags with a throwable and no data; and a
     * throwable alone, whose message becomes the text.
     */
    fun trace(tag: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.TRACE, listOf(tag), msg, null, data)
    fun trace(tag: String, category: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.TRACE, listOf(tag, category), msg, null, data)
    /**
     * A String in the third position picks the tag-plus-category overload instead, so this one is
     * reached only by passing a Throwable or null there.
     */
    fun trace(tag: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.TRACE, listOf(tag), msg, throwable, data)
    fun trace(tag: String, category: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.TRACE, listOf(tag, category), msg, throwable, data)
    fun trace(t1: String, t2: String, t3: String, msg: String?, throwable: Throwable?) = log(LogLevel.TRACE, listOf(t1, t2, t3), msg, throwable, emptyArray())
    /**
     * A throwable without a message leaves the item's message null.
     */
    fun trace(tag: String, throwable: Throwable) = log(LogLevel.TRACE, listOf(tag), throwable.message, throwable, emptyArray())

    fun debug(tag: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.DEBUG, listOf(tag), msg, null, data)
    fun debug(tag: String, category: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.DEBUG, listOf(tag, category), msg, null, data)
    fun debug(tag: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.DEBUG, listOf(tag), msg, throwable, data)
    fun debug(tag: String, category: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.DEBUG, listOf(tag, category), msg, throwable, data)
    fun debug(t1: String, t2: String, t3: String, msg: String?, throwable: Throwable?) = log(LogLevel.DEBUG, listOf(t1, t2, t3), msg, throwable, emptyArray())
    fun debug(tag: String, throwable: Throwable) = log(LogLevel.DEBUG, listOf(tag), throwable.message, throwable, emptyArray())

    fun info(tag: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.INFO, listOf(tag), msg, null, data)
    fun info(tag: String, category: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.INFO, listOf(tag, category), msg, null, data)
    fun info(tag: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.INFO, listOf(tag), msg, throwable, data)
    fun info(tag: String, category: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.INFO, listOf(tag, category), msg, throwable, data)
    fun info(t1: String, t2: String, t3: String, msg: String?, throwable: Throwable?) = log(LogLevel.INFO, listOf(t1, t2, t3), msg, throwable, emptyArray())
    fun info(tag: String, throwable: Throwable) = log(LogLevel.INFO, listOf(tag), throwable.message, throwable, emptyArray())

    fun warn(tag: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.WARN, listOf(tag), msg, null, data)
    fun warn(tag: String, category: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.WARN, listOf(tag, category), msg, null, data)
    fun warn(tag: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.WARN, listOf(tag), msg, throwable, data)
    fun warn(tag: String, category: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.WARN, listOf(tag, category), msg, throwable, data)
    fun warn(t1: String, t2: String, t3: String, msg: String?, throwable: Throwable?) = log(LogLevel.WARN, listOf(t1, t2, t3), msg, throwable, emptyArray())
    fun warn(tag: String, throwable: Throwable) = log(LogLevel.WARN, listOf(tag), throwable.message, throwable, emptyArray())

    fun error(tag: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.ERROR, listOf(tag), msg, null, data)
    fun error(tag: String, category: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.ERROR, listOf(tag, category), msg, null, data)
    fun error(tag: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.ERROR, listOf(tag), msg, throwable, data)
    fun error(tag: String, category: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.ERROR, listOf(tag, category), msg, throwable, data)
    fun error(t1: String, t2: String, t3: String, msg: String?, throwable: Throwable?) = log(LogLevel.ERROR, listOf(t1, t2, t3), msg, throwable, emptyArray())
    fun error(tag: String, throwable: Throwable) = log(LogLevel.ERROR, listOf(tag), throwable.message, throwable, emptyArray())

    fun wtf(tag: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.WTF, listOf(tag), msg, null, data)
    fun wtf(tag: String, category: String, msg: String?, vararg data: Pair<String, Any?>) = log(LogLevel.WTF, listOf(tag, category), msg, null, data)
    fun wtf(tag: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.WTF, listOf(tag), msg, throwable, data)
    fun wtf(tag: String, category: String, msg: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) = log(LogLevel.WTF, listOf(tag, category), msg, throwable, data)
    fun wtf(t1: String, t2: String, t3: String, msg: String?, throwable: Throwable?) = log(LogLevel.WTF, listOf(t1, t2, t3), msg, throwable, emptyArray())
    fun wtf(tag: String, throwable: Throwable) = log(LogLevel.WTF, listOf(tag), throwable.message, throwable, emptyArray())

    /**
     * Each read makes a new builder. A builder kept and reused would carry its earlier tags, data
     * and error into the next log(), because log() clears nothing.
     */
    val trace get() = LogItemBuilder(LogLevel.TRACE)
    val debug get() = LogItemBuilder(LogLevel.DEBUG)
    val info get() = LogItemBuilder(LogLevel.INFO)
    val warn get() = LogItemBuilder(LogLevel.WARN)
    val error get() = LogItemBuilder(LogLevel.ERROR)
    val wtf get() = LogItemBuilder(LogLevel.WTF)

    /**
     * Inner, so its log() reaches the enclosing logger's handlers. Every setter is optional: a
     * bare logger.warn.log() sends a WARN item with no message, tags or data.
     */
    inner class LogItemBuilder(private val level: LogLevel) {
        private var message: String? = null
        private val tags = mutableSetOf<String>()
        private val data = mutableMapOf<String, Any?>()
        private var error: Throwable? = null
        private var logCatLevel: LogLevel? = null

        fun message(message: String?) = apply { this.message = message }
        // Tags add up across calls, and a repeated tag is kept once.
        fun withTags(vararg tags: String) = apply { this.tags.addAll(tags) }
        // Writing the same key again replaces its value.
        fun withData(key: String, value: Any?) = apply { data[key] = value }
        fun withError(error: Throwable?) = apply { this.error = error }
        // Passing null clears a level set earlier on this builder.
        fun useLogCatLevel(level: LogLevel?) = apply { logCatLevel = level }
        // Without a message, the error's message is used, so withError(IOException("timeout"))
        // logs "timeout". The item holds this builder's own tag set and data map, so a later
        // withTags or withData on the same builder also changes an item already logged.
        fun log() = log(LogItem(message ?: error?.message, tags, level, error, logCatLevel, data))
    }

    /**
     * One log call. logCatLevel, when set, replaces level for logcat only; forceReport and
     * forceNotReport override the reporting threshold of report handlers.
     */
    class LogItem(
        val message: String?,
        val tags: Set<String>,
        val level: LogLevel,
        val throwable: Throwable?,
        val logCatLevel: LogLevel? = null,
        val logData: MutableMap<String, Any?> = mutableMapOf(),
        val logCatForceDataInclusion: Boolean = false,
        val forceReport: Boolean = false,
        val forceNotReport: Boolean = false,
    )
}
