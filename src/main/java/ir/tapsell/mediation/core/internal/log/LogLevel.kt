/*
 * Log severity levels, declared in order from TRACE up to WTF.
 */
package ir.tapsell.mediation.core.internal.log

enum class LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, WTF
}
