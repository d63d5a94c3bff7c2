/*
 * Keeps a foreground flag in step with AppLifecycleNotifier events: a resume sets it and a pause
 * clears it.
 */
package ir.tapsell.mediation.session.lifecycle

import ir.tapsell.mediation.core.utils.common.rx.justDo

internal class AppState(private val appLifecycleListener: AppLifecycleNotifier) {
    var onForeground = false
        private set

    /**
     * The flag stays false until this has subscribed and a resume has arrived.
     */
    internal fun initAppState() {
        appLifecycleListener.onActivityResumed().justDo { onForeground = true }
        appLifecycleListener.onActivityPaused().justDo { onForeground = false }
    }
}
