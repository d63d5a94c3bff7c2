package ir.tapsell.core.internal.log

internal interface LogHandler {
    /**
     * Receives every logged item once this handler is registered.
     */
    fun onLog(logItem: TapsellLogger.LogItem)
}
