/*
 * Decides for each URL whether the WebView loads it itself or hands it to another app as an
 * ACTION_VIEW intent, started from the activity given at construction.
 */
package ir.tapsell.tapselldevelopersdk.ui.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the SDK's web view; other links (market, telegram, ...) open in the app
 * that handles them.
 */
public class PageWebViewClient extends WebViewClient {

    private final Activity activity;

    public PageWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))
            return false;
        // A failure to start an activity, such as no app for the scheme, is printed and swallowed,
        // and true still stops the WebView from loading the URL.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
