/*
 * Holds one UserIdProvider, created lazily from the instances that the core lifecycle, user info,
 * task scheduler and config holders supply.
 */
package ir.tapsell.mediation.core.user

import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.internal.task.TaskSchedulerProvider
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class UserIdProviderHolder : Provider<UserIdProvider> {

    companion object {

        private lateinit var instance: UserIdProvider

        val userIdProvider: UserIdProvider
            get() {
                // The first read builds the instance, and every later read returns that same
                // object.
                if (!::instance.isInitialized) {
                    instance = UserIdProvider(

                            CoreLifecycleHolder.getInstance(),
                            UserInfoRegistryHolder.getInstance(),
                            TaskSchedulerProvider.get(),
                            CoreConfigHolder.getInstance()
                    )
                }
                return instance
            }
    }
}
