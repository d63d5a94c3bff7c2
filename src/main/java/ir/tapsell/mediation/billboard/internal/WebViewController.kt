/*
 * Holds one web view's context, callbacks and container, and gates every action on a state field.
 * load is accepted only while IDLE and posts a WebViewLoadTask to the UI executor. execute runs
 * only while LOADED. Any other call passes onError, if set, an IllegalWebviewStateException naming
 * the current state and the refused action. terminate switches to TERMINATED and drops every held
 * reference.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.widget.FrameLayout
import ir.tapsell.mediation.billboard.utils.webview.IllegalWebviewStateException
import ir.tapsell.mediation.core.internal.uiExecutor

internal class WebViewController(params: WebViewParams) {

    var context: Context? = params.context
    var callback: WebViewCallback? = params.callback
    var onLoaded: (() -> Unit)? = params.onLoaded
    var onError: ((IllegalWebviewStateException) -> Unit)? = params.onError
    var container: FrameLayout? = params.container
    var webView: WebViewBridge? = null
    val visibility = params.visibility
    var state = WebViewState.IDLE

    val loader = WebViewLoader(this)
    val errorHandler = WebViewErrorHandler(this)

    fun load(url: String) {
        if (state != WebViewState.IDLE) {
            return onError?.invoke(IllegalWebviewStateException(state.name, "load")) ?: Unit
        }

        // With a null context the load is skipped silently.
        context?.let { uiExecutor(WebViewLoadTask(this, it, url)) }
    }

    fun execute(name: String, vararg params: String) {
        if (state != WebViewState.LOADED) {
            return onError?.invoke(IllegalWebviewStateException(state.name, "function execution"))
                ?: Unit
        }

        webView?.callFunction(name, *params)
    }

    fun terminate() {
        state = WebViewState.TERMINATED
        context = null
        webView = null
        callback = null
        onLoaded = null
        onError = null
        container = null
    }
}
