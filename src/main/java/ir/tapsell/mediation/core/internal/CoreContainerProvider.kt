/*
 * Lazily builds one shared CoreContainer. It reuses any config, lifecycle and Moshi objects
 * already in their holders, and stores newly made ones back so that later lookups share them.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.internal.task.TaskSchedulerProvider
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.user.UserIdProviderHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class CoreContainerProvider : Provider<CoreContainer> {
    companion object {
        private var instance: CoreContainer? = null

        /**
         * Arguments are evaluated in order, so the Moshi instance is stored before
         * TapsellStorageProvider.provide() runs and the storage gets the same instance. Once
         * instance is set, later calls return it without touching the holders.
         */
        fun provide(): CoreContainer = instance ?: CoreContainer(
            taskScheduler = TaskSchedulerProvider.get(),
            tapsellConfig = CoreConfigHolder.instance ?: CoreConfig(
                moshi = MoshiHolder.instance
                    ?: TapsellMoshi().also { MoshiHolder.instance = it },
                storage = TapsellStorageProvider.provide(),
            ).also { CoreConfigHolder.instance = it },
            coreLifecycle = CoreLifecycleHolder.instance ?: CoreLifecycle().also {
                CoreLifecycleHolder.instance = it
            },
            userIdProvider = UserIdProviderHolder.userIdProvider,
        ).also { instance = it }
    }
}
