/*
 * Sets up and tracks the web view of a WebViewController, whose state the other classes share.
 * WebViewLoadTask adds a JavaScript-enabled WebViewBridge to the container, marks LOADING and
 * loads the url. WebViewLoader turns the first finish while LOADING into LOADED and notifies the
 * listeners. It sends main-frame errors to WebViewErrorHandler, which resets to IDLE and reports.
 */
package ir.tapsell.mediation.billboard.internal

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import ir.tapsell.mediation.billboard.utils.webview.IllegalWebviewStateException

/** What a WebViewController is built with; visibility is the web view's View visibility. */
internal class WebViewParams(
    val context: Context,
    val container: FrameLayout,
    val visibility: Int,
    val callback: WebViewCallback? = null,
    val onLoaded: (() -> Unit)? = null,
    val onError: ((IllegalWebviewStateException) -> Unit)? = null,
)

/** Told of each page the web view has finished loading. */
internal fun interface WebViewCallback {
    fun onPageLoaded(url: String)
}

internal enum class WebViewState { IDLE, LOADING, LOADED, TERMINATED }

/** The web view of a WebViewController, whose page functions it calls. */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
internal class WebViewBridge(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
    }

    fun callFunction(name: String, vararg params: String) {
        // Each argument is single-quoted, and backslashes are doubled before quotes are escaped so
        // the added backslashes stay single; callFunction("f", "it's") runs f('it\'s').
        val args = params.joinToString(",") { "'" + it.replace("\\", "\\\\").replace("'", "\\'") + "'" }
        // No result callback is passed, so the script's return value is dropped.
        evaluateJavascript("$name($args)", null)
    }
}

/** Follows the controller's page load: LOADED once it has finished, an error when it fails. */
internal class WebViewLoader(private val controller: WebViewController) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        // Any finish outside LOADING is ignored, so the listeners run at most once per load.
        if (controller.state != WebViewState.LOADING) return
        controller.state = WebViewState.LOADED
        controller.callback?.onPageLoaded(url)
        controller.onLoaded?.invoke()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Errors for subresources are ignored; only the main page failing ends the load.
        if (request.isForMainFrame) controller.errorHandler.onLoadFailed(error.description.toString())
    }
}

/** A failed page load sends the controller back to IDLE and tells its error listener. */
internal class WebViewErrorHandler(private val controller: WebViewController) {
    fun onLoadFailed(reason: String) {
        controller.state = WebViewState.IDLE
        controller.onError?.invoke(IllegalWebviewStateException(WebViewState.LOADING.name, "a failed load ($reason)"))
    }
}

/** Puts a web view into the controller's container and loads the url in it. */
internal class WebViewLoadTask(
    private val controller: WebViewController,
    private val context: Context,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        // Without a container nothing happens and the state stays as it was.
        val container = controller.container ?: return
        val webView = WebViewBridge(context).apply {
            webViewClient = controller.loader
            visibility = controller.visibility
        }
        container.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        controller.webView = webView
        // LOADING is set before loadUrl so the loader's state check accepts the finish.
        controller.state = WebViewState.LOADING
        webView.loadUrl(url)
    }
}
