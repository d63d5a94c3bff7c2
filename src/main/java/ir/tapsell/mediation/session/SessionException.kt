package ir.tapsell.mediation.session

import ir.tapsell.mediation.core.internal.TapsellException

/**
 * Exception specific to the session component, carrying extra data about the problem.
 */
class SessionException(
    message: String, vararg val data: Pair<String, Any?>)
    : TapsellException(message)
