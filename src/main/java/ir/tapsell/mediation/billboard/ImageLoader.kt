/*
 * Defines loading an image url into a view, with optional success and failure callbacks, and
 * cancelling a load by url. The listeners are fun interfaces, so lambdas can be passed.
 */
package ir.tapsell.mediation.billboard

import android.widget.ImageView

/** Loads an image from a url into an image view. */
internal interface ImageLoader {
    fun load(imageView: ImageView, url: String, onSuccess: ImageLoadSuccessListener?, onFailure: ImageLoadErrorListener?)

    fun cancel(url: String)
}

internal fun interface ImageLoadSuccessListener {
    fun onImageLoaded(imageView: ImageView)
}

internal fun interface ImageLoadErrorListener {
    fun onImageLoadFailed(imageView: ImageView, error: Throwable)
}
