/*
 * SessionStorage owns the stored activity list and counter; SessionInfo adds the in-memory id and
 * ended flag and reads the count back through its storage reference, so count() always gives the
 * stored value. The id starts empty and ended starts true until a resume opens a session.
 */
package ir.tapsell.mediation.session.internal

import ir.tapsell.mediation.core.internal.PersistedList
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.session.SessionActivity

/**
 * The current session: its activities and the number of sessions so far are stored; the id and
 * the ended flag live in memory, so a new process starts a new session.
 */
internal class SessionStorage(storage: TapsellStorage) {
    val activities: PersistedList<SessionActivity> =
        storage.createStoredList("session_activities", SessionActivity::class.java)

    var sessionCount by storage.storedInt(key = "session_count", defaultValue = 0)

    val sessionInfo = SessionInfo(this)
}

internal class SessionInfo(private val storage: SessionStorage) {
    var id: String = ""
    var ended = true

    fun count(): Int = storage.sessionCount
}

internal object SessionStorageProvider {
    var instance: SessionStorage? = null
}
