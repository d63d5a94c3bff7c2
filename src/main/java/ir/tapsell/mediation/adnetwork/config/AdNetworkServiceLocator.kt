/*
 * Lazily builds one AdNetworkConfigProvider from core-component services, the mediator lifecycle
 * instance and the ad network manager, and returns that same object on every later call.
 */
package ir.tapsell.mediation.adnetwork.config

import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManagerHolder
import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.internal.InternalInstanceHolder

/**
 * The companion object holds the cached provider, so the abstract class itself carries no state.
 */
public abstract class AdNetworkServiceLocator : Provider<AdNetworkConfigProvider> {
    public companion object {
        private var instance: AdNetworkConfigProvider? = null

        public fun get(): AdNetworkConfigProvider = provideInstance()

        @JvmStatic
        public fun provideInstance(): AdNetworkConfigProvider {
            // InternalInstanceHolder.instance must already be set here, or the !! below throws
            // NullPointerException before anything is stored, and the next call tries again.
            if (instance == null) {
                val coreLifecycle = CoreComponentHolder.coreComponent.coreLifecycle()
                val mediatorLifecycle = InternalInstanceHolder.instance!!
                val cpuExecutor = CoreComponentHolder.coreComponent.taskScheduler()
                val adNetworkManager = AdNetworkManagerHolder.provide()
                val tapsellConfig = CoreComponentHolder.coreComponent.tapsellConfig()
                val tapsellStorage = CoreComponentHolder.coreComponent.tapsellStorage()
                instance = AdNetworkConfigProvider(
                    coreLifecycle,
                    mediatorLifecycle,
                    cpuExecutor,
                    adNetworkManager,
                    tapsellConfig,
                    tapsellStorage,
                )
            }
            return instance!!
        }
    }
}
