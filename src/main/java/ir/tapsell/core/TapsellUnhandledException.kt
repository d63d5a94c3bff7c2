package ir.tapsell.core

/**
 * Reuses the cause's message and keeps the cause for its stack trace.
 */
internal class TapsellUnhandledException(cause: Throwable) : Exception(cause.message, cause)
