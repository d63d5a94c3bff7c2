package ir.tapsell.mediation.billboard.internal

import android.app.Activity
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.core.internal.log.Tlog

/**
 * Shows loaded full-screen and banner billboard ads. Their page renderer (elements, timing, the
 * full-screen activity) is not in this build, so such a show ends in the adapter's failure callback.
 */
internal object BillboardShow {
    fun fullScreen(id: String, activity: Activity?, listener: AdapterAdStateListener) = unsupported(id, listener)

    fun unsupported(id: String, listener: AdapterAdStateListener) {
        val ad = BillboardRequests.take(id)
        val message = if (ad == null) "No billboard ad was loaded for $id" else "Billboard ads cannot be rendered in this build"
        Tlog.warn(LogTags.tag, LogTags.show, message, "Id" to id)
        listener.onAdFailed(message)
    }
}
