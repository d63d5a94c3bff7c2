/*
 * Pairs a session id with an integer session number as an immutable data value.
 */
package ir.tapsell.mediation.session

internal data class SessionStart(
    val sessionId: String,
    val sessionNum: Int,
)
