/*
 * Lazily builds one AdEventHub and caches it in the companion. The hub is wired from the core
 * component's task scheduler, Moshi and storage, plus the billboard API and config holders, and
 * later get() calls return the cached hub.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.event.AdEventHub
import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class AdEventProvider : Provider<AdEventHub> {
    companion object {
        lateinit var instance: AdEventHub

        fun get(): AdEventHub {
            // Only the first call builds the hub; if instance was already assigned directly, that
            // value is returned unchanged.
            if (!::instance.isInitialized) {
                val scheduler = BillboardComponentHolder.coreComponent.taskScheduler()
                val courier = BillboardApiProvider.get()
                val config = BillboardConfigHolder.get()
                val aggregatorMoshi = BillboardComponentHolder.coreComponent.tapsellMoshi()
                val storage = BillboardComponentHolder.coreComponent.tapsellStorage()

                instance = AdEventHub(
                    scheduler,
                    courier,
                    config,
                    aggregatorMoshi,
                    storage
                )
            }

            return instance
        }
    }
}
