/*
 * Exposes two methods marked @JavascriptInterface that page script can call on this object; both
 * act on the activity passed at construction.
 */
package ir.tapsell.tapselldevelopersdk.ui.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * What the SDK's web pages may call from JavaScript (as "JSInterface"): close the page or open a
 * link outside the web view.
 */
public class WebViewDefaultInterface implements NoProguard {

    private final Activity activity;

    public WebViewDefaultInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    public void openUrl(String url) {
        // Any exception while starting the activity, such as no app handling the URL, is printed
        // and dropped, so the calling script sees no error.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
