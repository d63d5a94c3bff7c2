/*
 * Keeps ad events in a persisted list named billboard-ad-events until they are posted. storeEvent
 * drops an event already in the list and wipes the whole list once it has reached the configured
 * limit. Otherwise it logs the event as JSON, appends it and schedules the poster task. The stored
 * list, the courier, the config and a lazy list-of-events adapter are public properties.
 */
package ir.tapsell.mediation.billboard.ad.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.tapsell.mediation.billboard.internal.BillboardConfig
import ir.tapsell.mediation.billboard.internal.EventPosterTaskOptions
import ir.tapsell.mediation.billboard.internal.LogTags
import ir.tapsell.mediation.billboard.internal.NetworkCourier
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi

/**
 * Keeps the ads' events (as EventRecorder does) until EventPosterTask has posted them; each new
 * event schedules that task.
 */
internal class AdEventHub(
    private val taskScheduler: TaskScheduler,
    val courier: NetworkCourier,
    val billboardConfig: BillboardConfig,
    moshi: TapsellMoshi,
    storage: TapsellStorage,
) {
    /**
     * Parses or writes a JSON array of Events. The adapter is built on first access of its value.
     */
    val failureAdapter: Lazy<JsonAdapter<List<Event>>> =
        lazy { moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java)) }
    /**
     * Used here only to render an event as JSON text for the log lines.
     */
    private val eventAdapter by lazy { moshi.adapter(Event::class.java) }
    val storedEvents = storage.createStoredList("billboard-ad-events", Event::class.java)

    fun storeEvent(event: Event) {
        // An event already in the stored list is logged and dropped, and no task is scheduled for
        // it.
        if (storedEvents.contains(event)) {
            Tlog.warn(LogTags.billboard, LogTags.event, "Duplicate ad event was provided", "event" to eventAdapter.toJson(event))
            return
        }
        // The limit comes from maxStoredEventsCount, defaulting to 1500. With 1500 events stored,
        // the next new event clears all 1500 and becomes the only stored event, so pending events
        // are lost rather than refused.
        if (storedEvents.size >= billboardConfig.getInteger("maxStoredEventsCount", 1500)) {
            Tlog.warn(LogTags.billboard, LogTags.event, "Too many events are already pending. The storage will be wiped out.")
            storedEvents.clear()
        }
        Tlog.info
            .message("New event was provided")
            .withTags(LogTags.billboard, LogTags.event)
            .withData("event", eventAdapter.toJson(event))
            .useLogCatLevel(LogLevel.TRACE)
            .log()
        storedEvents.add(event)
        // A task is scheduled for every stored event, and only after the event has been added to
        // the list.
        taskScheduler.scheduleTask(EventPosterTaskOptions(5))
    }
}
