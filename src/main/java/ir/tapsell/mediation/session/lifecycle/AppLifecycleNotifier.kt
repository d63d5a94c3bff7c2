/*
 * Turns activity resume and pause callbacks into two streams of activity class names that other
 * session code subscribes to, as AppState does for its foreground flag.
 */
package ir.tapsell.mediation.session.lifecycle

import android.app.Activity
import ir.tapsell.mediation.core.utils.common.rx.BehaviorRelay
import ir.tapsell.mediation.core.utils.common.rx.Relay

internal class AppLifecycleNotifier {
    private val activityResumeRelay = BehaviorRelay<String>()

    private val activityPauseRelay = BehaviorRelay<String>()

    /**
     * Only the simple class name is pushed, so subscribers never receive the Activity object
     * itself.
     */
    fun activityResumed(activity: Activity) {
        activityResumeRelay.accept(activity.javaClass.simpleName)
    }

    fun activityPaused(activity: Activity) {
        activityPauseRelay.accept(activity.javaClass.simpleName)
    }

    fun onActivityResumed() : Relay<String> {
        return activityResumeRelay
    }

    fun onActivityPaused() : Relay<String> {
        return activityPauseRelay
    }

}
