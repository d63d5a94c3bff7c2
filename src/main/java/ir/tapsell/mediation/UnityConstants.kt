/*
 * Log tag for messages from the Unity side, kept apart from LogTag.
 */
package ir.tapsell.mediation

object UnityConstants {
    object LogTag {
        const val T_UNITY = "Unity"
    }
}
