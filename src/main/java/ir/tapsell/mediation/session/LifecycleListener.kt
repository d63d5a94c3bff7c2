/*
 * Adapts the platform's activity lifecycle callbacks to the session notifier: only resume and
 * pause are forwarded, each with the activity itself.
 */
package ir.tapsell.mediation.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ir.tapsell.mediation.session.lifecycle.AppLifecycleNotifier

/**
 * Passes the application's activity resumes and pauses to the notifier.
 */
internal class LifecycleListener(
    private val notifier: AppLifecycleNotifier
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) = notifier.activityResumed(activity)

    override fun onActivityPaused(activity: Activity) = notifier.activityPaused(activity)

    /**
     * Creation, start, stop, state saving and destruction are ignored, so they never reach the
     * session logic.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
