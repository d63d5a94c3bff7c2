/*
 * Builds analytics events from caller input and the current session and network state, and hands
 * each one to the PostOffice for dispatch. Custom events and user attributes must first pass
 * areAttributesValid, which checks them against limits read from serverConfig. Input that fails is
 * logged and dropped without throwing. The session stop event uses IMMEDIATE dispatch mode and
 * every other event uses WHENEVER. Push tokens and deeplink tokens are sent only when they are
 * non-empty.
 */
package ir.dorravo.eventtracking

import android.util.Log

import ir.dorravo.UserConfiguration
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.IdGenerator
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.now
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.sessionstate.LastSessionHolder
import ir.dorravo.sessionstate.SessionIdProvider
import ir.dorravo.networkinfo.NetworkInfoHelper
import ir.dorravo.session.SessionActivity

/**
 * The class keeps no state of its own, so the session id, session index and network type are read
 * from the injected helpers at the moment each event is built.
 */
internal class EventTracker(
        val postOffice: PostOffice,
        val sessionIdProvider: SessionIdProvider,
        val serverConfig: ServerConfig,
        val userConfiguration: UserConfiguration,
        val lastSessionHolder: LastSessionHolder,
        val networkInfoHelper: NetworkInfoHelper
) {

    fun trackCustomEvent(name: String, attributes: Map<String, String>?) {
        // A null map is treated as empty, so it passes the count check whenever the limit is zero
        // or more, and the event is then sent with an empty attribute map.
        if (areAttributesValid(attributes ?: mapOf())) {
            Mlog.info("Event", "New custom event received", "Slug" to name, "Attributes" to attributes)
            // Each event gets a fresh id and the session id and index current at call time, while
            // metrics are always sent empty.
            val customEvent = CustomEvent(
                    id = IdGenerator.generateId(),
                    sessionId = sessionIdProvider.currentSessionId,
                    currentSessionIndex = sessionIdProvider.currentSessionIndex,
                    timestamp = now(),
                    dispatchMode = DispatchMode.WHENEVER,
                    eventSlug = name,
                    attributes = attributes ?: mapOf(),
                    metrics = mapOf(),
                    networkType = networkInfoHelper.getCurrentNetworkType().type
            )
            postOffice.send(customEvent)
        } else {
            // A rejected event is reported through both the internal logger and the platform log,
            // and nothing is sent.
            Mlog.warn("Event", "Event attributes exceed the limits. The event will be ignored", "EventName" to name)
            Log.w("Metrix",
                    "Event attributes exceed the Metrix limits. The event will be ignored. Event slug: $name")
        }
    }

    fun addUserAttributes(attributes: Map<String, String>?) {
        if (areAttributesValid(attributes ?: mapOf())) {
            // Valid attributes are merged into the shared userAttributes map, where a repeated key
            // takes the new value; no event is sent here.
            userConfiguration.userAttributes.putAll(attributes ?: mapOf())
        } else {
            Mlog.warn("Event", "User attributes exceed the limits. They will be ignored.")
            Log.w("Metrix",
                    "User attributes exceed the Metrix limits. They will be ignored.")
        }
    }

    fun sendPushToken(token: String?) {
        // A null or empty token sends nothing and logs nothing.
        if (!token.isNullOrEmpty()) {
            postOffice.send(SystemEvent(id = IdGenerator.generateId(), timestamp = now(),
                    dispatchMode = DispatchMode.WHENEVER,
                    type = SystemEventType.FCM_TOKEN, attributes = mapOf("token" to token),
                    networkType = networkInfoHelper.getCurrentNetworkType().type))
        }
    }

    fun sendSessionStop(sessionFlow: List<SessionActivity>, stopTime: Time) {
        // The stop event carries the activity names in list order and the sum of all their
        // durations; for example, durations of 3000 and 2000 give activitiesDuration 5000, and an
        // empty flow gives an empty list and 0.
        val sessionStopEvent = SessionStopEvent(
                id = IdGenerator.generateId(),
                sessionId = sessionIdProvider.currentSessionId,
                sessionIndex = sessionIdProvider.currentSessionIndex,
                timestamp = stopTime,
                dispatchMode = DispatchMode.IMMEDIATE,
                sessionFlow = sessionFlow.map { it.name },
                activitiesDuration = sessionFlow.map { it.duration }.sum(),
                networkType = networkInfoHelper.getCurrentNetworkType().type
        )
        postOffice.send(sessionStopEvent)
    }

    /**
     * Both key and value has the same limitation for length
     * Checking both has been done here
     */
    fun areAttributesValid(attributes: Map<String, String>): Boolean {
        // The count is checked first; for example, with a limit of 10, a map of 11 entries fails
        // at once without any string being measured.
        val maxSize = serverConfig.config.maxEventAttributesCount
        var ret = attributes.size <= maxSize
        if (!ret) return false
        val maxLength = serverConfig.config.maxEventAttributesLength
        // Lengths are counted in UTF-8 bytes, not characters, so with a limit of 3 the
        // three-character string "abé" takes 4 bytes and fails, and one oversized key or value
        // rejects the whole map.
        ret = attributes.all { entry ->
            entry.key.toByteArray().size <= maxLength && (entry.value?.toByteArray()?.size ?: 0) <= maxLength
        }
        return ret
    }

    /**
     * Dispatches the re-attribution [SystemEvent] for a received deeplink token
     */
    fun sendDeeplinkReAttribution(token: String) {
        // An empty token skips sending; otherwise the token is sent along with the last session
        // time from toMillis() as a decimal string.
        if (token.isNotEmpty()) {
            Mlog.info("Attribution", "Deeplink received. Calling for reAttribution")
            postOffice.send(SystemEvent(
                    id = IdGenerator.generateId(),
                    timestamp = now(),
                    dispatchMode = DispatchMode.WHENEVER,
                    type = SystemEventType.DEEPLINK_RE_ATTRIBUTION,
                    attributes = mapOf("metrix_token" to token, "last_session" to lastSessionHolder.lastSession.toMillis().toString()),
                    networkType = networkInfoHelper.getCurrentNetworkType().type
            ))
        }
    }
}
