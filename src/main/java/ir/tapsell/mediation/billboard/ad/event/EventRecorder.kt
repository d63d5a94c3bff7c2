/*
 * Keeps a list of ad events taken from storage under the key "billboard-ad-events" and announces
 * each newly accepted event on eventRelay. storeEvent drops an event already in the list and
 * clears the whole list once it reaches the configured cap. It then logs the event as JSON, adds
 * it and emits true.
 */
package ir.tapsell.mediation.billboard.ad.event

import com.squareup.moshi.JsonAdapter
import ir.tapsell.mediation.billboard.internal.AdStateNotifier
import ir.tapsell.mediation.billboard.internal.BillboardConfig
import ir.tapsell.mediation.billboard.internal.EventAdapterProvider
import ir.tapsell.mediation.billboard.internal.FailureAdapterProvider
import ir.tapsell.mediation.billboard.internal.LogTags
import ir.tapsell.mediation.billboard.internal.NetworkCourier
import ir.tapsell.mediation.billboard.internal.OnboardAdsHolder
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.time.DeviceTimeProvider

internal class EventRecorder(
    private val taskScheduler: TaskScheduler,
    private val networkCourier: NetworkCourier,
    private val billboardConfig: BillboardConfig,
    private val adStateNotifier: AdStateNotifier,
    private val onboardAdsHolder: OnboardAdsHolder,
    deviceTimeProvider: DeviceTimeProvider,
    moshi: TapsellMoshi,
    storage: TapsellStorage,
) {
    private val failureAdapter by lazy(FailureAdapterProvider(moshi))
    /**
     * Built on first use from the Moshi instance; storeEvent casts it to JsonAdapter<Event> only
     * to render events in log data.
     */
    private val eventAdapter by lazy(EventAdapterProvider(moshi))
    private val storedEvents = storage.createStoredList("billboard-ad-events", Event::class.java)
    /**
     * Emits true once per accepted event, after it is added; duplicates emit nothing.
     */
    val eventRelay = PublishRelay<Boolean>()

    fun storeEvent(event: Event) {
        // Duplicate detection relies on the list's contains, so Event equality decides; a
        // duplicate is only logged and is never stored or announced.
        if (storedEvents.contains(event)) {
            Tlog.warn(
                LogTags.billboard,
                LogTags.event,
                "Duplicate ad event was provided",
                "event" to (eventAdapter as JsonAdapter<Event>).toJson(event),
            )
        } else {
            // The cap comes from config with a default of 1500 and is checked before adding. With
            // 1500 stored, the list is cleared and the new event becomes its only entry; a cap of
            // 0 clears it on every call.
            if (storedEvents.size >= billboardConfig.getInteger("maxStoredEventsCount", 1500)) {
                Tlog.warn(
                    LogTags.billboard,
                    LogTags.event,
                    "Too many events are already pending. The storage will be wiped out."
                )
                storedEvents.clear()
            }

            Tlog.info
                .message("New event was provided")
                .withTags(LogTags.billboard, LogTags.event)
                .withData("event", (eventAdapter as JsonAdapter<Event>).toJson(event))
                .useLogCatLevel(LogLevel.TRACE)
                .log()
            storedEvents.add(event)
            eventRelay.accept(true)
        }
    }
}
