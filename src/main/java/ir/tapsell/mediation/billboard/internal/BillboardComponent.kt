/*
 * Gives out billboard's four format adapters through a module component and fills in the
 * full-screen ad activity's dependencies. Each adapter is built lazily on its first request and
 * then reused, so every caller gets the same instance. inject reads the current ad manager and the
 * shared FullScreenAds objects at call time, so it must run before the activity touches the fields
 * it assigns.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.adnetwork.adapter.BannerAdapter
import ir.tapsell.mediation.billboard.ad.FullScreenAdActivity
import ir.tapsell.mediation.adnetwork.adapter.InterstitialAdapter
import ir.tapsell.mediation.adnetwork.adapter.NativeAdapter
import ir.tapsell.mediation.adnetwork.adapter.RewardedAdapter
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent

/** Billboard's component, registered with the SDK as "Billboard": its adapters; its tasks look it up. */
interface BillboardComponent : TapsellModuleComponent {
    fun rewardedAdapter(): RewardedAdapter
    fun interstitialAdapter(): InterstitialAdapter
    fun bannerAdapter(): BannerAdapter
    fun nativeAdapter(): NativeAdapter
    fun inject(activity: FullScreenAdActivity)
}

internal class BillboardComponentAdapters : BillboardComponent {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
     * adapter.
     */
    private val rewarded by lazy { BillboardRewardedAdapter() }
    private val interstitial by lazy { BillboardInterstitialAdapter() }
    private val banner by lazy { BillboardBannerAdapter() }
    private val native by lazy { BillboardNativeAdapter() }

    override fun rewardedAdapter(): RewardedAdapter = rewarded
    override fun interstitialAdapter(): InterstitialAdapter = interstitial
    override fun bannerAdapter(): BannerAdapter = banner
    override fun nativeAdapter(): NativeAdapter = native

    /**
     * The activity shares the manager's onboard holder and event handler with the show code. An ad
     * that FullScreenAds.show puts on board, together with its orientation callback, is therefore
     * found by the activity that opens for it.
     */
    override fun inject(activity: FullScreenAdActivity) {
        val manager = BillboardAdManagerProvider.provide()
        activity.onboardAdsHolder = manager.onboardAdsHolder
        activity.stateHolder = FullScreenAds.stateHolder
        activity.backButtonClickNotifier = FullScreenAds.backButtons
        activity.orientationChangeNotifier = manager.eventHandler
    }
}
