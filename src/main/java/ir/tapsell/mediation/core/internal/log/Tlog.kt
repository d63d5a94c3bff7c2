/*
 * Singleton logger that lets callers subscribe with a plain lambda. addLogListener wraps the
 * lambda in a LogHandler that flattens each LogItem into strings and fields; the logcat level is
 * passed as null when the item has none.
 */
package ir.tapsell.mediation.core.internal.log

object Tlog : TapsellLogger() {
    fun addLogListener(
        onLog: (
            message: String?,
            tags: Set<String>,
            level: String,
            error: Throwable?,
            logLevel: String?,
            json: Map<String, Any?>,
        ) -> Unit,
    ) {
        addHandler(object : LogHandler {
            override fun onLog(logItem: LogItem) {
                onLog(
                    logItem.message, logItem.tags, logItem.level.name, logItem.throwable,
                    logItem.logCatLevel?.name,
                    logItem.logData,
                )
            }
        })
    }
}
