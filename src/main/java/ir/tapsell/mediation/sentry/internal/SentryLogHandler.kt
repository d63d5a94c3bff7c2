/*
 * Sends log items to Sentry as envelopes while registered with Tlog. updateFromConfig registers or
 * removes the handler and sets the threshold from the core config. onLog filters each item, drops
 * entries whose value is null, and hands the result to the poster with success and failure
 * callbacks.
 */
package ir.tapsell.mediation.sentry.internal

import ir.tapsell.mediation.core.internal.log.LogHandler
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.log.TapsellLogger
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.callBy

internal class SentryLogHandler(
    private val eventPoster: SentryEnvelopeBuilder,
    private val config: SentryConfig
) : LogHandler {

    private var registered = false
    /**
     * Until updateFromConfig sets it, only items at or above WTF pass unless forced.
     */
    private var minLevel = LogLevel.WTF

    override fun onLog(logItem: TapsellLogger.LogItem) {
        // && binds before ||, so forceReport always sends and forceNotReport blocks an unforced
        // item; with minLevel WTF a plain item is sent only at WTF or above.
        if (logItem.forceReport || !logItem.forceNotReport && logItem.level >= minLevel) {
            eventPoster.buildEnvelope(
                message = logItem.message,
                level = logItem.level,
                data = logItem.logData.mapNotNull { (key, value) -> value?.let { key to it } }
                    .toMap(), throwable = logItem.throwable
            ).callBy(SentryLogSuccessHandler.callback, SentryLogFailureHandler.callback)
        }
    }

    fun updateFromConfig() {
        if (config.coreConfig.getBoolean("sentryLoggingEnabled", true)) {
            // The flag keeps repeated enabled updates from adding the handler to Tlog twice.
            if (!registered) {
                Tlog.addHandler(this)
                registered = true
            }
            // An empty stored level falls back to WTF
            minLevel = config.coreConfig.getString("sentryLogLevel", "").takeIf { it.isNotEmpty() }?.let { logLevelString ->
                LogLevel.valueOf(logLevelString)
            } ?: LogLevel.WTF
        } else {
            // Resetting the flag lets a later enabled update register the handler again.
            Tlog.removeHandler(this)
            registered = false
        }
    }

}
