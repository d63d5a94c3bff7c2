/*
 * Opens a URL with an ACTION_VIEW intent, trying store-specific routes first. For the bazaar
 * scheme it targets the store app's package, then falls back to the store's https app page built
 * from the id parameter, and last to a plain view intent for the original URL. Any other scheme
 * goes straight to that last step. Failures are caught and logged rather than thrown.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import ir.tapsell.mediation.core.internal.log.Tlog

object UrlLauncher {

    fun launch(context: Context, url: String) {
        val parsed = Uri.parse(url)
        var launched = false

        if (parsed.scheme == "bazaar") {
            val bazaarIntent = createIntent(parsed).apply { setPackage("com.farsitel.bazaar") }
            val bazaarLaunched = tryStart(context, bazaarIntent)
            if (bazaarLaunched) {
                launched = true
            } else {
                val params = parsed.queryParameterNames.associateWithTo(mutableMapOf()) {
                    parsed.getQueryParameter(it)
                }
                // A missing or blank id skips the web fallback; otherwise, for example, id=x&ref=y
                // becomes the path app/x with ref=y kept as a query parameter.
                val cafeAppId = params["id"]?.takeIf { !it.isNullOrBlank() }
                if (cafeAppId != null) {
                    val cafeUri = Uri.Builder()
                        .scheme("https")
                        .authority("cafebazaar.ir")
                        .appendPath("app")
                        .appendPath(cafeAppId)
                        .apply {
                            params.minus("id").forEach { appendQueryParameter(it.key, it.value) }
                        }
                        .build()
                    val cafeIntent = createIntent(cafeUri)
                    if (tryStart(context, cafeIntent)) {
                        launched = true
                    }
                }
            }
        }

        if (!launched) {
            val intent = createIntent(parsed)
            launched = tryStart(context, intent)
        }

        if (!launched) {
            Tlog.error(TAG, "Unable to launch intent for url: $url")
        }
    }

    private fun tryStart(context: Context, intent: Intent): Boolean {
        // startActivity throws when no activity can handle the intent, so catching here turns that
        // into false.
        return runCatching {
            context.startActivity(intent)
        }.onFailure {
            Tlog.error(TAG, "Unable to launch intent for url ${intent.data}: $it")
        }.isSuccess
    }

    private fun createIntent(uri: Uri): Intent {
        return Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK is needed because the context may not be an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // extra HTTP headers for the browser
            Bundle().apply {
                putString("Referer", "tapsell")
                putString("Referrer", "tapsell")
            }.let { headers ->
                putExtra("com.android.browser.headers", headers)
            }
        }
    }
}
