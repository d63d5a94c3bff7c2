/*
 * Builds one ReportManager the first time get() is called and returns that same instance on later
 * calls. Its seven collaborators come from the core component and from the other providers.
 */
package ir.tapsell.mediation.report

import ir.tapsell.mediation.ad.request.state.RequestStateProvider
import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.network.NetworkManagerProvider
import ir.tapsell.mediation.time.DeviceTimeProvider_Provider

internal abstract class ReportProvider : Provider<ReportManager> {
    companion object {
        private lateinit var instance: ReportManager

        fun get(): ReportManager {
            // The isInitialized check on the lateinit field makes creation lazy.
            // CoreComponentHolder and the other providers are read only on the first get(), and
            // later calls skip straight to the return.
            if (!::instance.isInitialized) {
                val taskScheduler = CoreComponentHolder.coreComponent.taskScheduler()
                val networkClient = NetworkManagerProvider.get()
                val tapsellConfig = CoreComponentHolder.coreComponent.tapsellConfig()
                val requestStateHolder = RequestStateProvider.get()
                val deviceTimeProvider = DeviceTimeProvider_Provider.get()
                val moshiSingleton = CoreComponentHolder.coreComponent.tapsellMoshi()
                val tapsellStorage = CoreComponentHolder.coreComponent.tapsellStorage()
                instance = ReportManager(
                    taskScheduler, networkClient, tapsellConfig, requestStateHolder, deviceTimeProvider,
                    moshiSingleton, tapsellStorage
                )
            }
            return instance
        }
    }

}
