/*
 * Callback through which a logger hands log items to listeners.
 */
package ir.tapsell.mediation.core.internal.log

interface LogHandler {
    fun onLog(logItem: TapsellLogger.LogItem)
}
