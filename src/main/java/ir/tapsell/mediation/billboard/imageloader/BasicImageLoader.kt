/*
 * Downloads an image over HTTP with OkHttp, decodes it into a bitmap and shows it in an ImageView,
 * reporting the result through optional success or failure listeners. load filters out blank urls
 * and urls that already have a registered call, then starts downloadImage on an IO coroutine.
 * downloadImage registers its OkHttp call in pendingCalls until it finishes, so cancel can reach a
 * running download. View updates and listener callbacks are switched to the main thread.
 */
package ir.tapsell.mediation.billboard.imageloader

import android.graphics.BitmapFactory
import android.widget.ImageView
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.billboard.ImageLoadErrorListener
import ir.tapsell.mediation.billboard.ImageLoadSuccessListener
import ir.tapsell.mediation.billboard.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

internal class BasicImageLoader(
    private val okHttpClient: OkHttpClient
) : ImageLoader {

    /**
     * SupervisorJob keeps a failed download coroutine from cancelling the other downloads launched
     * in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Running download calls, keyed by image url
    private val pendingCalls = linkedMapOf<String, Call>()

    override fun load(
        imageView: ImageView,
        url: String,
        onSuccess: ImageLoadSuccessListener?,
        onFailure: ImageLoadErrorListener?
    ) {
        // A blank url is dropped silently: neither listener is called.
        if (url.isBlank()) {
            return
        }
        // Only calls already registered by downloadImage count here, and the skipped request gets
        // no listener callback.
        if (pendingCalls.containsKey(url)) {
            Tlog.warn(LogTag.T_UTILS, "A download for the provided image url was already running.")
            return
        }
        Tlog.trace(LogTag.T_UTILS, "Starting to download an image.")
        scope.launch {
            downloadImage(url, imageView, onSuccess, onFailure)
        }
    }

    override fun cancel(url: String) {
        // A cancelled OkHttp call makes execute throw an IOException, so downloadImage still
        // reports the cancellation through onFailure.
        pendingCalls[url]?.cancel()
        pendingCalls.remove(url)
    }

    private suspend fun downloadImage(
        url: String,
        imageView: ImageView,
        onSuccess: ImageLoadSuccessListener?,
        onFailure: ImageLoadErrorListener?
    ) {
        val call = try {
            // Building the request throws IllegalArgumentException for an unparsable url, which is
            // reported to the listener as an IOException.
            okHttpClient.newCall(Request.Builder().url(url).build())
        } catch (e: IllegalArgumentException) {
            Tlog.warn(LogTag.T_UTILS, "The image url could not be parsed.", e)
            withContext(Dispatchers.Main) { onFailure?.onImageLoadFailed(imageView, IOException("Invalid image url", e)) }
            return
        }
        // The call is registered only once it exists, so cancel has something to act on; access is
        // synchronized because downloads run on IO threads.
        synchronized(pendingCalls) { pendingCalls[url] = call }
        try {
            // use closes the response; a non-success code, a missing body or bytes that fail to
            // decode each become an IOException handled below.
            val bitmap = call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("Image download failed with code ${response.code}")
                val bytes = response.body?.bytes() ?: throw IOException("Image download had no body")
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("Downloaded image could not be decoded")
            }
            withContext(Dispatchers.Main) {
                imageView.setImageBitmap(bitmap)
                onSuccess?.onImageLoaded(imageView)
            }
        } catch (e: IOException) {
            Tlog.warn(LogTag.T_UTILS, "Downloading an image failed.", e)
            withContext(Dispatchers.Main) { onFailure?.onImageLoadFailed(imageView, e) }
        } finally {
            // Removing the entry on every outcome lets a later load of the same url start again.
            synchronized(pendingCalls) { pendingCalls.remove(url) }
        }
    }
}
