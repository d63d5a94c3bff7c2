package ir.tapsell.mediation.billboard.ad.draw.timing

import ir.tapsell.mediation.billboard.internal.AdStateNotifier
import ir.tapsell.mediation.billboard.internal.AppearCallback
import ir.tapsell.mediation.billboard.internal.ChainedCallbackA
import ir.tapsell.mediation.billboard.internal.ChainedCallbackB
import ir.tapsell.mediation.billboard.internal.ChainedCallbackC
import ir.tapsell.mediation.billboard.internal.ClickCallback
import ir.tapsell.mediation.billboard.internal.DisappearCallback
import ir.tapsell.mediation.billboard.internal.ElementStateNotifier
import ir.tapsell.mediation.billboard.internal.ElementTag
import ir.tapsell.mediation.billboard.internal.CancelScheduledTask
import ir.tapsell.mediation.billboard.internal.PendingTask
import ir.tapsell.mediation.billboard.internal.PlaybackWaiter
import ir.tapsell.mediation.billboard.internal.ScheduleKind
import ir.tapsell.mediation.billboard.internal.ScheduleKindA
import ir.tapsell.mediation.billboard.internal.ScheduleKindB
import ir.tapsell.mediation.billboard.internal.StateTaskA
import ir.tapsell.mediation.billboard.internal.StateTaskB
import ir.tapsell.mediation.billboard.internal.StateTaskC
import ir.tapsell.mediation.billboard.internal.StateTaskD
import ir.tapsell.mediation.billboard.internal.StateTaskE
import ir.tapsell.mediation.billboard.internal.StateTaskF
import ir.tapsell.mediation.billboard.internal.StateTaskG
import ir.tapsell.mediation.billboard.internal.StatefullTaskScheduler
import ir.tapsell.mediation.billboard.internal.TagTaskA
import ir.tapsell.mediation.billboard.internal.TagTaskB
import ir.tapsell.mediation.billboard.internal.TagTaskC
import ir.tapsell.mediation.billboard.internal.VideoPlaybackStateNotifier
import ir.tapsell.mediation.billboard.internal.subscribe
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.now
import ir.tapsell.mediation.core.utils.common.rx.justDo
import ir.tapsell.mediation.utils.common.fetchOrCreate

/**
 * Keeps no state of its own: all pending work lives in `stateFullScheduler`, and listeners are
 * attached to the notifiers passed in.
 */
internal class TimingController(
        val adStateNotifier: AdStateNotifier,
        val elementStateNotifier: ElementStateNotifier,
        val videoPlaybackNotifier: VideoPlaybackStateNotifier,
        val stateFullScheduler: StatefullTaskScheduler
) {

    fun schedule(triggerTime: TriggerTime, adId: String,
                 base: ScheduleKind, todo: Runnable) {
        when (triggerTime) {
            is TriggerTime.VideoRelative -> {
                val videoTag = triggerTime.tag
                val position = triggerTime.position
                val task = VideoTask(this, triggerTime, base, todo, adId)
                // The `return` in `getOrElse` leaves `schedule` entirely, so if no video elements
                // are registered for `adId` the trigger is silently dropped.
                val videoAdStates = videoPlaybackNotifier.videoElements
                        .getOrElse(adId) { return }
                // Only the first element whose tag matches gets a waiter; with no match nothing is
                // scheduled.
                videoAdStates.firstOrNull { it.tag == videoTag }?.let {
                    it.lifecycleState.wait(PlaybackWaiter(task, position, it))
                }
            }
            is TriggerTime.Exact -> scheduleTask(triggerTime.id, base, adId, triggerTime.delay, todo)
            is TriggerTime.ElementRelative -> when (triggerTime.event) {
                // `fetchOrCreate` makes the per-ad stream if it is absent, so a listener can be
                // attached before any event for that ad has been seen.
                TriggerTime.ElementRelative.Event.APPEAR ->
                    elementStateNotifier.appearStates
                            .fetchOrCreate(adId)
                            .justDo(onNext = AppearCallback(triggerTime.tag, AppearTask(this, triggerTime, base, todo, adId)))
                TriggerTime.ElementRelative.Event.DISAPPEAR ->
                    elementStateNotifier.disappearStates
                            .fetchOrCreate(adId)
                            .justDo(onNext = DisappearCallback(triggerTime.tag, DisappearTask(this, triggerTime, base, todo, adId)))
                TriggerTime.ElementRelative.Event.CLICK ->
                    elementStateNotifier.clickStates
                            .fetchOrCreate(adId)
                            .justDo(onNext = ClickCallback(triggerTime.tag, ClickTask(this, triggerTime, base, todo, adId)))
            }
        }
    }

    /**
     * Each call subscribes new listeners for `adId`, so calling it again with the same id adds
     * another set rather than replacing the existing ones.
     */
    fun scheduleTask(id: String, base: ScheduleKind, adId: String, delay: Time, todo: Runnable) {
        // Clearing before inserting means a second call with the same id overrides the earlier
        // entry instead of the new one being cancelled.
        stateFullScheduler.cancelPending(id)
        // The entry keeps its start time from `now()` and its `delay`, so later code can tell how
        // much of the delay is left.
        stateFullScheduler.pending[id] =
            PendingTask(
                todo,
                now(),
                delay
            )
        // The timer task carries the same id as the stored entry, which ties it to this
        // scheduling.
        stateFullScheduler.timer.schedule(delay, CancelScheduledTask(stateFullScheduler, id))
        // Branches are tried in order; a `base` that is neither default kind nor an `ElementTag`
        // gets no listeners.
        when {
            base == ScheduleKindA.Default -> {
                adStateNotifier.appearEvents.subscribe(adId, StateTaskA(this, id))
                adStateNotifier.disappearEvents.subscribe(adId, StateTaskB(this, id))
                adStateNotifier.clickEvents.subscribe(adId, StateTaskC(this, id))
            }
            base == ScheduleKindB.Default -> {
                adStateNotifier.appearEvents.subscribe(adId, StateTaskD(this, id))
                adStateNotifier.stateChangeEvents.subscribe(adId, StateTaskE(this, id))
                adStateNotifier.pauseEvents.subscribe(adId, StateTaskF(this, id))
                adStateNotifier.resumeEvents.subscribe(adId, StateTaskG(this, id))
            }
            // `base.tag` filters all three tag-state streams for this ad, and each stream gets its
            // own task keyed by `id`.
            base is ElementTag -> {
                elementStateNotifier.tagStatesA.fetchOrCreate(adId).justDo(onNext = ChainedCallbackA(base.tag, TagTaskA(this, id)))
                elementStateNotifier.tagStatesB.fetchOrCreate(adId).justDo(onNext = ChainedCallbackB(base.tag, TagTaskB(this, id)))
                elementStateNotifier.tagStatesC.fetchOrCreate(adId).justDo(onNext = ChainedCallbackC(base.tag, TagTaskC(this, id)))
            }
        }
    }
}
