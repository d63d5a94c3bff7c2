/*
 * Runs as a plain function to show a loaded native ad. It takes the pending rendered ad for adId
 * and builds show info from the tagged elements of its first page. It then binds the page into the
 * view's container, marks the ad shown, registers the state listener, reports the show info as
 * JSON and queues NativeAdShowListener. If no pending ad exists, it queues NativeAdNotFoundTask
 * instead.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.ad.views.ntv.NativeAdView
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.billboard.ad.BillboardNativeAdContent
import ir.tapsell.mediation.billboard.ad.BillboardNativeAdShowInfo
import ir.tapsell.mediation.billboard.network.model.ElementModel
import ir.tapsell.mediation.core.internal.cpuExecutor

internal class NativeAdShowTask(
    private val manager: NativeAdShowManager,
    private val mediationAdId: String,
    private val adId: String,
    private val adView: NativeAdView,
    private val listener: AdapterAdStateListener.Native,
) : () -> Unit {

    override fun invoke() {
        val scope = manager.services
        val container = adView.container

        // remove consumes the pending ad, so a second run for the same adId takes the not-found
        // branch.
        val renderedPage = scope.adLoader.pendingAds.remove(adId)

        if (renderedPage != null) {

            // Show info is only stored when the ad has at least one page
            renderedPage.pages.firstOrNull()?.let { firstPage ->
                val elements = firstPage.elements
                // Title, description and CTA text go through NativeAdStore.findElement. Logo and
                // media are matched by tag directly and must be Image elements; a non-image
                // element with that tag gives a null URL.
                val title = NativeAdStore.findElement("NATIVE_AD_TITLE", elements)?.text
                val desc = NativeAdStore.findElement("NATIVE_AD_DESCRIPTION", elements)?.text
                val logo = elements.firstOrNull { it.tag == "NATIVE_AD_LOGO" } as? ElementModel.Image
                val action = NativeAdStore.findElement("NATIVE_AD_CTA", elements)?.text
                val background = elements.firstOrNull { it.tag == "NATIVE_AD_MEDIA" } as? ElementModel.Image
                val adContent = BillboardNativeAdContent(
                    renderedPage.id,
                    title,
                    desc,
                    logo?.url,
                    action,
                    background?.url
                )
                // Show info is keyed by the rendered ad's id, not by adId.
                scope.dataStore.showInfos[renderedPage.id] =
                    BillboardNativeAdShowInfo(
                        mediationAdId = mediationAdId,
                        content = adContent
                    )
            }

            scope.pageBinder.bind(
                adId, renderedPage, container
            )

            scope.adVisibilityTracker.markShown(adId)

            // The listener is registered before the show listener is queued, so state callbacks
            // fired from that task can find it; then it gets the show info, whose billboard ad id
            // the host reports impressions and clicks with.
            manager.adStateRegistry.register(adId, listener)
            // For an ad with no pages, no show info was stored, so onNativeAdShown is skipped,
            // while binding, registration and the show listener still run.
            scope.dataStore.showInfos[renderedPage.id]?.let {
                listener.onNativeAdShown(BillboardComponentHolder.coreComponent.tapsellMoshi().toJson(BillboardNativeAdShowInfo::class.java, it))
            }
            cpuExecutor(NativeAdShowListener(manager, mediationAdId, adView))
        } else {
            cpuExecutor(NativeAdNotFoundTask(listener))
        }
    }
}
