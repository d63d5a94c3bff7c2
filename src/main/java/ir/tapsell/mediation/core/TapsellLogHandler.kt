/*
 * Forwards TapsellLogger items to Android logcat: onLog drops items below a threshold, builds a
 * tag, may append the item's logData to the message, and picks the Log method matching the level,
 * using the throwable overloads when one is attached. development() overrides config, lowering the
 * threshold to TRACE and turning on tag details and data.
 */
package ir.tapsell.mediation.core

import android.util.Log
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.development
import ir.tapsell.mediation.core.internal.log.LogHandler
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.log.TapsellLogger

class TapsellLogHandler(private val config: CoreConfig) : LogHandler {

    override fun onLog(logItem: TapsellLogger.LogItem) {
        val thresholdLevel = if (development()) LogLevel.TRACE else config.logcatLogLevel
        // Enum comparison follows LogLevel's declaration order; logCatLevel, when set, replaces
        // level both here and in the dispatch below.
        if (thresholdLevel > (logItem.logCatLevel ?: logItem.level)) return

        // The joined item tags are cut to 23 characters before being appended to the tag
        val tag =
            if (development() || config.logcatLogDataEnabled) "${LogTag.T_TAPSELL} ${
                logItem.tags.joinToString(" , ") { LogTag.transform(it) }.take(23)
            }" else LogTag.T_TAPSELL

        var message = logItem.message
        val throwable = logItem.throwable
        // logCatForceDataInclusion adds data for a single item even when config disables it, while
        // the tag stays plain.
        if (development() || config.logcatLogDataEnabled || logItem.logCatForceDataInclusion) {
            message = "$message  ${logItem.logData}"
        }
        val logCatLevel = logItem.logCatLevel ?: logItem.level

        // A null message is logged as an empty string, and levels not listed here are not written.
        if (throwable == null) when (logCatLevel) {
            LogLevel.TRACE -> Log.v(tag, message ?: "")
            LogLevel.DEBUG -> Log.d(tag, message ?: "")
            LogLevel.INFO -> Log.i(tag, message ?: "")
            LogLevel.WARN -> Log.w(tag, message ?: "")
            LogLevel.ERROR -> Log.e(tag, message ?: "")
            LogLevel.WTF -> Log.wtf(tag, message ?: "")
            else -> Unit
        } else when (logCatLevel) {
            LogLevel.TRACE -> Log.v(tag, message, throwable)
            LogLevel.DEBUG -> Log.d(tag, message, throwable)
            LogLevel.INFO -> Log.i(tag, message, throwable)
            LogLevel.WARN -> Log.w(tag, message, throwable)
            LogLevel.ERROR -> Log.e(tag, message, throwable)
            LogLevel.WTF -> if (message == null) Log.wtf(tag, throwable) else Log.wtf(
                tag,
                message,
                throwable,
            )

            else -> Unit
        }
    }
}
