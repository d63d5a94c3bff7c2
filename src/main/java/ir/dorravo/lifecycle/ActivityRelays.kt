/*
 * Holds three relays for activities and for the simple class names of resumed and paused
 * activities; callers push through the emit methods, and subscribers get only the read-only Relay
 * views.
 */
package ir.dorravo.lifecycle

import android.app.Activity

import ir.dorravo.internal.utils.common.rx.BehaviorRelay
import ir.dorravo.internal.utils.common.rx.Relay

internal class ActivityRelays {

    private val _activityRelay: BehaviorRelay<Activity> = BehaviorRelay()
    private val _pausedNameRelay: BehaviorRelay<String> = BehaviorRelay()
    private val _resumedNameRelay: BehaviorRelay<String> = BehaviorRelay()

    val activityRelay: Relay<Activity>
        get() = _activityRelay

    val resumedNameRelay: Relay<String>
        get() = _resumedNameRelay

    val pausedNameRelay: Relay<String>
        get() = _pausedNameRelay

    fun emitActivity(activity: Activity) {
        _activityRelay.accept(activity)
    }

    fun emitResumedName(activity: Activity) {
        // Only the simple class name is sent, so activities with the same name in different
        // packages cannot be told apart.
        _resumedNameRelay.accept(activity.javaClass.simpleName)
    }

    fun emitPausedName(activity: Activity) {
        _pausedNameRelay.accept(activity.javaClass.simpleName)
    }
}
