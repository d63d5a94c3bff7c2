/*
 * Turns a loaded ad id into a visible ad for the full-screen and banner adapters. fullScreen takes
 * the ad from BillboardRequests and hands it to FullScreenAds on the UI thread. banner resolves
 * the id through BillboardRequests.adIds and the hub loader's pending ads, registers the listener,
 * builds an OnboardAd in a new frame inside the container and draws it at once, so banner itself
 * must be called on the UI thread. Any lookup miss ends in unsupported, which fails the listener.
 */
package ir.tapsell.mediation.billboard.internal

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.uiExecutor

/**
 * Shows loaded full-screen and banner billboard ads: a full-screen ad opens the ad activity; a banner
 * draws its page in the banner container, the way the ad activity draws a full-screen page.
 */
internal object BillboardShow {
    fun fullScreen(id: String, activity: Activity?, listener: AdapterAdStateListener.Interstitial) {
        val ad = BillboardRequests.take(id) ?: return unsupported(id, listener)
        uiExecutor { FullScreenAds.show(ad, activity, listener) }
    }

    fun banner(id: String, container: ViewGroup, listener: AdapterAdStateListener.Banner) {
        val ad = BillboardRequests.adIds[id]?.let { DependencyHolder.resolveHub().loader.pendingAds.remove(it) }
            ?: return unsupported(id, listener)
        val manager = BillboardAdManagerProvider.provide()
        // The ad, its onboard and its orientation callback are registered under the same keys
        // FullScreenAds.show uses, so click, impression and rotation handling find a banner the
        // same way.
        manager.nativeAdShowManager.adStateRegistry.register(ad.id, listener)
        manager.onboardAdsHolder.ads[ad.id] = ad
        val frame = FrameLayout(container.context).also { container.addView(it) }
        val onboard = OnboardAd(ad, frame, FullScreenAds.clickHandler, FullScreenAds.backButtons)
        manager.onboardAdsHolder.onboard[ad.id] = onboard
        manager.eventHandler.orientationChanges[ad.id] = { onboard.applyConstraints() }
        // draw throws IllegalStateException if the ad has no page.
        onboard.draw()
    }

    /**
     * The message depends on whether BillboardRequests.take still returns an ad for the id. The
     * listener is always failed.
     */
    fun unsupported(id: String, listener: AdapterAdStateListener) {
        val ad = BillboardRequests.take(id)
        val message = if (ad == null) "No billboard ad was loaded for $id" else "Billboard ads of this type cannot be shown"
        Tlog.warn(LogTags.tag, LogTags.show, message, "Id" to id)
        listener.onAdFailed(message)
    }
}
