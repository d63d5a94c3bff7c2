package ir.tapsell.session

import ir.tapsell.core.utils.common.rx.Relay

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
