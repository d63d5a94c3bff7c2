/*
 * Lazily builds one BillboardAdManager from the core context, element factory, click handler and
 * clock holder, then returns the stored instance on later calls.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal object BillboardManagerProvider: Provider {

    private lateinit var instance: BillboardAdManager

    fun getInstance(): BillboardAdManager {
        // The lateinit check is what limits construction to the first call.
        if (!::instance.isInitialized) {
            instance = BillboardAdManager(
                context = BillboardComponentHolder.coreComponent.context(),
                elementFactory = ElementFactoryHolder.getInstance(),
                clickHandler = BillboardElementProvider.provideClickHandler(),
                onboardAds = ClockHolder.getInstance(),
            )
        }

        return instance
    }
}
