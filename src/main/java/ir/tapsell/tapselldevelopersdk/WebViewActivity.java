/*
 * Opens a full-screen WebView for the serialized call to action passed in the intent, with
 * JavaScript on, a bridge object named JSInterface and the package's page client.
 */
package ir.tapsell.tapselldevelopersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.ui.utility.PageWebViewClient;
import ir.tapsell.tapselldevelopersdk.ui.utility.WebViewDefaultInterface;

/**
 * Shows the page of a "WebView:::&lt;url&gt;" call to action (extra "suggestion").
 */
public class WebViewActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra has to be present: without it, the later getActionOnClick() call throws.
        SuggestedCallToActionsItem suggestion = (SuggestedCallToActionsItem) getIntent().getSerializableExtra("suggestion");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebViewDefaultInterface(this), "JSInterface");
        webView.setWebViewClient(new PageWebViewClient(this));
        // Every "WebView:::" occurrence is removed, not only a leading one, e.g.
        // "WebView:::page.html" loads "page.html".
        webView.loadUrl(suggestion.getActionOnClick().replace("WebView:::", ""));
    }
}
