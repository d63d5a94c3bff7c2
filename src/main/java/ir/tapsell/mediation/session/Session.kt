package ir.tapsell.mediation.session

import ir.tapsell.mediation.core.utils.common.rx.Relay
import ir.tapsell.mediation.session.internal.SessionTracker

/**
 * Public view onto the session start and stop streams kept by the provider.
 */
internal class Session(private val sessionProvider: SessionTracker) {
    /**
     *  Emitted when a session starts.
     */
    fun onSessionStarted(): Relay<SessionStart> = sessionProvider.sessionStarted

    /**
     *  Emitted when a session stops.
     */
    fun onSessionStopped(): Relay<SessionStop> = sessionProvider.sessionStopped
}
