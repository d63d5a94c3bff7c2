package ir.tapsell.core.internal.log

/**
 * Declared from least to most severe.
 */
internal enum class LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, WTF
}
