// Stand-in for Play services' trusted time (play-services-time is not served here): there is no
// client, so TapsellClock.getCurrentTrustedTimeMs answers null, the code's own fallback.
package ir.tapsell.mediation.clock.internal

internal class TrustedClock {
    val client: TrustedTimeClient? = null

    fun refresh() {}

    interface TrustedTimeClient {
        fun computeCurrentUnixEpochMillis(): Long?
    }
}
