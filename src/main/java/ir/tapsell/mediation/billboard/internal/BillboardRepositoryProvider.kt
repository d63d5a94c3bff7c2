/*
 * Supplies one shared BillboardRepository, built on first request from the core component's task
 * scheduler, Moshi and storage plus the Billboard API and config holders.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class BillboardRepositoryProvider : Provider<BillboardRepository> {
    companion object {

        private lateinit var instance: BillboardRepository

        fun get(): BillboardRepository {
            // Later calls return the first instance, so dependencies are resolved only once, and
            // BillboardComponentHolder.coreComponent must be ready before the first call.
            if (::instance.isInitialized.not()) {
                instance = BillboardRepository(
                    taskScheduler = BillboardComponentHolder.coreComponent.taskScheduler(),
                    networkCourier = BillboardApiProvider.get(),
                    billboardConfig = BillboardConfigHolder.get(),
                    tapsellMoshi = BillboardComponentHolder.coreComponent.tapsellMoshi(),
                    tapsellStorage = BillboardComponentHolder.coreComponent.tapsellStorage(),
                )
            }
            return instance
        }
    }
}
