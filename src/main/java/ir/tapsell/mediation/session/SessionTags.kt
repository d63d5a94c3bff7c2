/*
 * One tag shared by the session code's log lines and subscriptions.
 */
package ir.tapsell.mediation.session

internal object SessionTags {
    const val TAG = "Session"
}
