/*
 * Wraps a throwable, reusing its message and keeping the throwable itself as the cause.
 */
package ir.tapsell.mediation.core

class TapsellUnhandledException(cause: Throwable) : Exception(cause.message, cause)
