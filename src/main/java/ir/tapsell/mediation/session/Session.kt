package ir.tapsell.mediation.session

import ir.tapsell.mediation.core.utils.common.rx.Relay

/**
 * Public view onto the session start and stop streams kept by the provider.
 */
class Session internal constructor(private val sessionProvider: SessionProvider) {
    /**
     *  Emitted when a session starts.
     */
    fun onSessionStarted(): Relay<SessionStart> = sessionProvider.sessionStarted

    /**
     *  Emitted when a session stops.
     */
    fun onSessionStopped(): Relay<SessionStop> = sessionProvider.sessionStopped
}
