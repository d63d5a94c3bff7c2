/*
 * Lazily builds a single SessionTracker and caches it in a static field, wiring it to the app
 * lifecycle notifier, the shared SessionStorage and several core services. Later calls return the
 * cached instance without touching ComponentHolder again.
 */
package ir.tapsell.mediation.session.internal

import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.session.lifecycle.AppLifecycleNotifier_Provider

internal abstract class SessionTrackerProvider : Provider<SessionTracker> {
    companion object {
        var instance: SessionTracker? = null
        fun get(): SessionTracker {
            return instance ?: run {
                val lifecycleNotifier = AppLifecycleNotifier_Provider.get()
                // The shared session storage is created on first use.
                val sessionStorage = SessionStorageProvider.instance ?: run {
                    val coreComponent = ComponentHolder.coreComponent
                    SessionStorage(coreComponent.tapsellStorage()).also { SessionStorageProvider.instance = it }
                }

                // The tracker receives tapsellStorage directly as well as inside SessionStorage,
                // and it also gets the task scheduler and config from the same core component.
                instance = SessionTracker(
                    lifecycleNotifier = lifecycleNotifier,
                    sessionStorage = sessionStorage,
                    taskScheduler = ComponentHolder.coreComponent.taskScheduler(),
                    tapsellConfig = ComponentHolder.coreComponent.tapsellConfig(),
                    tapsellStorage = ComponentHolder.coreComponent.tapsellStorage()
                )
                instance!!
            }
        }
    }
}
