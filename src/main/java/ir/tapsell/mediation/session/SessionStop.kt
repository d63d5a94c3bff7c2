/*
 * Immutable value for a stopped session, holding its id and number, an ordered list of
 * activityFlow strings and a Long duration.
 */
package ir.tapsell.mediation.session

internal data class SessionStop(
    val sessionId: String,
    val sessionNum: Int,
    val activityFlow: List<String>,
    val duration: Long,
)
