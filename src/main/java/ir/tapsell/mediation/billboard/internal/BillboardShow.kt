package ir.tapsell.mediation.billboard.internal

import android.app.Activity
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.uiExecutor

/**
 * Shows loaded full-screen and banner billboard ads: a full-screen ad opens the ad activity; banners
 * are not rendered in this build, so their show ends in the adapter's failure callback.
 */
internal object BillboardShow {
    fun fullScreen(id: String, activity: Activity?, listener: AdapterAdStateListener.Interstitial) {
        val ad = BillboardRequests.take(id) ?: return unsupported(id, listener)
        uiExecutor { FullScreenAds.show(ad, activity, listener) }
    }

    fun unsupported(id: String, listener: AdapterAdStateListener) {
        val ad = BillboardRequests.take(id)
        val message = if (ad == null) "No billboard ad was loaded for $id" else "Billboard ads cannot be rendered in this build"
        Tlog.warn(LogTags.tag, LogTags.show, message, "Id" to id)
        listener.onAdFailed(message)
    }
}
