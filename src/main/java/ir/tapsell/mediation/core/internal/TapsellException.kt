/*
 * Base exception for the SDK; JvmOverloads also gives Java callers a constructor that takes only a
 * message.
 */
package ir.tapsell.mediation.core.internal

open class TapsellException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    Exception(message, cause)
