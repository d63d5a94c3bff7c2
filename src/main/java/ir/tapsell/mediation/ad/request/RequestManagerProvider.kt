/*
 * Lazily creates one shared RequestComponentFactory, wiring it from the billboard, request state,
 * network manager, context store, user consent and core config providers, and returns that same
 * instance on every later call.
 */
package ir.tapsell.mediation.ad.request

import ir.tapsell.mediation.ad.request.state.RequestStateHolder
import ir.tapsell.mediation.ad.waterfall.BillboardManagerProvider
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManagerHolder
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.gdpr.UserConsentCourierSingleton
import ir.tapsell.mediation.utils.ContextStoreHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

internal object RequestManagerProvider : Provider<RequestComponentFactory> {
    /**
     * Holds the factory after the first provide call; being lateinit, it is checked with
     * isInitialized before use.
     */
    private lateinit var instance: RequestComponentFactory

    override fun provide(): RequestComponentFactory {
        // Only the first call builds the factory and calls the other providers; later calls go
        // straight to the return.
        if (::instance.isInitialized.not()) {
            instance = RequestComponentFactory(
                BillboardManagerProvider.provide(),
                RequestStateHolder.provide(),
                AdNetworkManagerHolder.provide(),
                ContextStoreHolder.provide(),
                UserConsentCourierSingleton.provide(),
                CoreComponentHolder.coreComponent.tapsellConfig()
            )
        }
        return instance
    }
}
