/*
 * Shows one call-to-action's details. It wraps the HTML passed in the intent in a right-to-left
 * page that uses the bundled Yekan font, writes that page to a file in app storage and points a
 * WebView at it. It also fills the title and award labels from extras. On a button press it hands
 * the suggestion, read from the intent, to its selectItem along with a progress dialog.
 * saveHtmlToTempFile must run before the URL from getHtmlFileUrl is loaded, and both methods must
 * build the same path.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;

import java.io.File;
import java.io.FileOutputStream;

public class CtaDescription extends TapsellDefaultPage{


    /**
     * Builds a file URL for the exact path saveHtmlToTempFile writes, and returns null if building
     * it throws.
     */
    public String getHtmlFileUrl()
    {
        String res = null;
        try {
            File dir = getFilesDir();
            File file = new File(dir.getPath()  + File.pathSeparator + "tmp_html");
            res = "file:///" + file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    public void saveHtmlToTempFile(String html)
    {
        try {
            File dir = getFilesDir();
            File file = new File(dir.getPath() + File.pathSeparator + "tmp_html");
            // createNewFile leaves an existing file alone, but the stream opened next truncates
            // it, so each call replaces the previous page.
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            // On Android the default charset is UTF-8, which matches the utf-8 encoding set on the
            // WebView below.
            byte[] contentInBytes = html.getBytes();

            fOut.write(contentInBytes);
            fOut.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctadescription);
        WebView webview = (WebView) findViewById(R.id.webview);
        String html = "<html>\n" +
                "<head>\n" +
                "<style type=\"text/css\">\n" +
                "@font-face {\n" +
                "    font-family: Yekan;\n" +
                "    src: url(\"file:///android_asset/fonts/Yekan.ttf\")\n" +
                "}\n" +
                "body {\n" +
                "    font-family: Yekan;\n" +
                "    font-size: medium;\n" +
                "    text-align: justify; direction: rtl;\n" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" + getIntent().getStringExtra("html") +
                "</body>\n" +
                "</html>";

        // Must come before loadUrl, which reads the file written here; if the write fails it is
        // only logged, and the WebView shows whatever the file held before.
        saveHtmlToTempFile(html);



        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.loadUrl(getHtmlFileUrl());
        TextView t = (TextView) findViewById(R.id.title);
        TextView a = (TextView) findViewById(R.id.award);
        t.setText(getIntent().getStringExtra("title"));
        a.setText(getIntent().getStringExtra("award"));
        Button doIt = (Button) findViewById(R.id.doit);
        doIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TapsellDefaultPage activity = CtaDescription.this;
                // The suggestion is read from the intent only when clicked and kept in the field
                // below.
                suggestion = (SuggestedCallToActionsItem) getIntent().getSerializableExtra("suggest");
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(activity.getResources().getString(R.string.loading_title));
                progressDialog.setMessage(activity.getResources().getString(R.string.loading_mes));
                progressDialog.show();
                // The dialog is not dismissed here; it is passed on to selectItem.
                suggestion.selectItem(activity, progressDialog);
            }
        });
    }

    SuggestedCallToActionsItem suggestion;

}
