/*
 * Holds one TimingController, built on the first read of controller from the element factory,
 * element callbacks, preference store and notification scheduler providers, and returned unchanged
 * on later reads.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.draw.timing.TimingController
import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class TimingControllerProvider : Provider {
    companion object {
        private lateinit var instance: TimingController
        val controller: TimingController
            get() {
                if (!::instance.isInitialized) {
                    // Those providers are read only on this first access; later reads skip them.
                    val factory = ElementFactoryProvider.factory
                    val callbacks = ElementCallbacksProvider.callbacks
                    val store = PreferenceStoreProvider.preferenceStore
                    val scheduler = NotificationSchedulerProvider.notificationScheduler
                    instance = TimingController(factory, callbacks, store, scheduler)
                }
                return instance
            }
    }
}
