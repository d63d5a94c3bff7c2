/*
 * Supplies one shared BillboardConfigUpdater, built on first request from the core component's
 * task scheduler, lifecycle and user id provider plus the Billboard API and config holders.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class BillboardConfigUpdaterProvider : Provider<BillboardConfigUpdater> {

    companion object {

        private lateinit var instance: BillboardConfigUpdater

        fun get(): BillboardConfigUpdater {
            // Later calls return the first instance, so dependencies are resolved only once, and
            // BillboardComponentHolder.coreComponent must be ready before the first call.
            if (::instance.isInitialized.not()) {
                instance = BillboardConfigUpdater(
                    taskScheduler = BillboardComponentHolder.coreComponent.taskScheduler(),
                    networkCourier = BillboardApiProvider.get(),
                    billboardConfig = BillboardConfigHolder.get(),
                    coreLifecycle = BillboardComponentHolder.coreComponent.coreLifecycle(),
                    userIProvider = BillboardComponentHolder.coreComponent.userIdProvider(),
                )
            }
            return instance
        }
    }
}
