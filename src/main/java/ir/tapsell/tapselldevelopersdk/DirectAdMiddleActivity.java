/*
 * Runs a direct ad in two phases that are told apart by whether the activity has been resumed
 * before. On first creation it posts a suggestions request built from the stored done-suggestions.
 * It then takes the first suggestion, shuffled if the response asks for it, and either shows its
 * description here, opens CtaDescription, or starts its action at once. On any later resume, after
 * the user returns from that action, it posts an award request and finishes. Every outcome reaches
 * the caller through finishWithResult. suggestion and userCoin are set by the fetch and read by
 * the click handlers and the award path.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiConfig;
import ir.tapsell.tapselldevelopersdk.services.ServiceStarter;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;
import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.JobRunner;
import ir.tapsell.tapselldevelopersdk.utils.report.UserExtraInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DirectAdMiddleActivity extends Activity {

    /**
     * Both come from intent extras in onCreate, where -1 means the extra was absent and the value
     * is then not sent.
     */
    private Integer adType;
    private Integer minimumAward;
    /**
     * Stays false until the first onResume ends; after that, every resume sends the award request.
     */
    private boolean resumedBefore = false;
    /**
     * Holds the bundle from onCreate or onRestoreInstanceState, so onResume can read
     * isResumedBefore after the activity is recreated.
     */
    Bundle savedState;


    /**
     * Taken from the first entry of the fetched list; it is null until the fetch succeeds and
     * again in a recreated instance.
     */
    SuggestedCallToActionsItem suggestion;


    /**
     * Returns three extras under result code 35 and closes the activity. For example, a successful
     * award for a suggestion worth 50 coins sends true, true, 50.
     */
    final void finishWithResult(boolean connected, boolean available, int awardCoin) {
        Intent intent = new Intent();
        intent.putExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", connected);
        intent.putExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", available);
        intent.putExtra("TAPSELL_DIRECT_AWARD_RESPONSE", awardCoin);
        setResult(35, intent);
        finish();

    }

    private View waitingView;
    private View descriptionLayout;
    private ImageView backgroundImage;
    private ImageView iconImage;
    private ImageButton cafeBazaarButton;
    private ImageButton closeButton;
    private WebView descriptionView;
    private TextView titleView;
    /**
     * Set from the response and compared with minimumAward when the close dialog's watch-again
     * button is pressed.
     */
    Integer userCoin = null;

    /**
     * Called only on the CHECK_PACK path once suggestion is set; it swaps the waiting view for the
     * description layout and then fills it.
     */
    final void setupViews() {
        waitingView = findViewById(R.id.waiting);
        descriptionLayout = findViewById(R.id.description_layout);
        waitingView.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        iconImage = (ImageView) findViewById(R.id.icon);
        cafeBazaarButton = (ImageButton) findViewById(R.id.btn_cafe_bazaar);
        closeButton = (ImageButton) findViewById(R.id.close_btn);
        descriptionView = (WebView) findViewById(R.id.description);
        titleView = (TextView) findViewById(R.id.title);

        loadImages();
        showDescription();
        setClickListeners();
    }

    private void loadImages() {
        UiProvider.getInstance(this).showLogo(suggestion.getIconUrl(), iconImage);
        UiProvider.getInstance(this).showBeautifulLogo(suggestion.getPicUrl(), backgroundImage);
    }

    private void showDescription() {
        titleView.setText(suggestion.getTitle());
        titleView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BKOODB.TTF"));
        titleView.setTextSize(26);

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
                "<body>\n" + suggestion.getHtmlDescription() +
                "</body>\n" +
                "</html>";

        // Writes to the same path getHtmlFileUrl returns; this must happen before loadUrl reads
        // it.
        saveHtmlToTempFile(html);
        descriptionView.getSettings().setDefaultTextEncodingName("utf-8");
        // Makes the WebView transparent so whatever lies behind it in the layout shows through.
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        descriptionView.loadUrl(getHtmlFileUrl());

    }

    private void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only check strategy 5 asks for confirmation. A null or any other strategy closes
                // at once, reporting connected but no ad available.
                if (suggestion.getCheckStrategy() != null && suggestion.getCheckStrategy() == 5) {

                    final Dialog d = new Dialog(DirectAdMiddleActivity.this);
                    d.setTitle(getResources().getString(R.string.direct_dialog_title));
                    d.setContentView(R.layout.direct_close_dialog);


                    Button btnWatchAgain = (Button) d.findViewById(R.id.dialog_watch_again);
                    btnWatchAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets availability by whether the coins reach minimumAward. For
                            // example, userCoin 30 against minimumAward 20 reports available with
                            // 30. If the extra was absent, minimumAward is -1, so any non-negative
                            // count counts as available.
                            if (userCoin >= minimumAward)
                                finishWithResult(true, true, userCoin);
                            else
                                finishWithResult(true, false, userCoin);

                            // finish only marks the activity to close, so this cleanup and the
                            // dismiss still run after the result is set.
                            AppPreferences.getInstance(DirectAdMiddleActivity.this).deleteSuggestionFromDone();
                            d.dismiss();
                            finish();
                        }
                    });

                    Button btnClose = (Button) d.findViewById(R.id.dialog_close);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishWithResult(true, false, 0);
                            d.dismiss();
                            finish();
                        }
                    });
                    d.show();
                } else {
                    finishWithResult(true, false, 0);
                    finish();
                }

            }
        });
        // The dialog goes to selectItem and is not dismissed in this handler.
        cafeBazaarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog progressDialog = new ProgressDialog(DirectAdMiddleActivity.this);
                progressDialog.setTitle(getResources().getString(R.string.loading_title));
                progressDialog.setMessage(getResources().getString(R.string.loading_mes));
                progressDialog.show();
                suggestion.selectItem(DirectAdMiddleActivity.this, progressDialog);
            }
        });
    }

    /**
     * Must build the same path as saveHtmlToTempFile; otherwise the WebView loads a file that was
     * never written.
     */
    public String getHtmlFileUrl() {
        String res = null;
        try {
            File dir = getFilesDir();
            File file = new File(dir.getPath() + File.pathSeparator + "tmp_html");
            res = "file:///" + file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void saveHtmlToTempFile(String html) {
        try {
            File dir = getFilesDir();
            File file = new File(dir.getPath() + File.pathSeparator + "tmp_html");
            // The stream below truncates any earlier content, so only the latest description stays
            // in the file.
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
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
        setContentView(R.layout.direct_ad_middle);
        ServiceStarter.start(true, this);
        savedState = savedInstanceState;

        // A missing extra becomes -1, which the parameter step below treats as absent.
        adType = getIntent().getIntExtra("type", -1);
        minimumAward = getIntent().getIntExtra("minimumAward", -1);


        // A new instance always starts with resumedBefore false, so in practice only a saved
        // bundle with isResumedBefore true skips the fetch; onResume then sends the award request
        // instead.
        if(resumedBefore || (savedInstanceState !=null && savedInstanceState.containsKey("isResumedBefore")
                && savedInstanceState.getBoolean("isResumedBefore")))
            return;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_title));
        progressDialog.setMessage(getResources().getString(R.string.loading_mes));
        progressDialog.show();

        // A raw Map so values of mixed types can go in. It starts with the stored done-suggestions
        // entries, and type and minimumAward are added only when they were given.
        final Map params = new HashMap<>();
        final Map<String, Object> doneSuggestions = AppPreferences.getInstance(DirectAdMiddleActivity.this).getDoneSuggestions();
        params.putAll(doneSuggestions);
        if (adType != null && adType != -1)
            params.put("type", adType);
        if (minimumAward != null && minimumAward != -1)
            params.put("minimumAward", minimumAward);
        // requestType 4 marks this as the suggestions fetch; the award request in onResume uses 3.
        params.put("requestType", "4");
        //sends user extra info
        params.put("userExtraInfo", UserExtraInfo.getInstance(this));

        HttpRequestSample<Void, SuggestionsListResponse> suggestionsRequest =
                new HttpRequestSample<Void, SuggestionsListResponse>(ApiConfig.getSuggestionsUrl(), params, "POST_BODY", this) {

                    @Override
                    public SuggestionsListResponse successfull(String result, Void p) {
                        // Parses the body on the success path; initSuggestions and filter prepare
                        // the list before postPorcess receives it.
                        SuggestionsListResponse model = GsonHelper.getCustomGson().fromJson(result, SuggestionsListResponse.class);
                        model.initSuggestions();
                        model.filter(context);
                        // Stores back the doneSuggestions value that was sent, read from the map
                        // captured before the request.
                        AppPreferences.getInstance(context).setDoneSuggestions(doneSuggestions.get("doneSuggestions").toString());
                        return model;
                    }

                    @Override
                    public SuggestionsListResponse failed(int state, Void p) {
                        // A failed request yields a null response.
                        return null;
                    }

                    @Override
                    public void postPorcess(boolean connected, final SuggestionsListResponse response) {
                        super.postPorcess(connected, response);
                        // Without a connection the caller is told there is neither a connection
                        // nor an ad.
                        if (!connected) {
                            finishWithResult(false, false, 0);
                        } else {
                            // Filters again, this time with the activity as context, before
                            // choosing; an empty result ends with connected but not available.
                            response.filter(DirectAdMiddleActivity.this);
                            if (response.getSuggestions().size() == 0) {
                                finishWithResult(true, false, 0);
                                progressDialog.dismiss();
                                finish();
                                return;
                            }

                            // Without a shuffle, the first suggestion in the server's order is
                            // used.
                            if (response.getSelectDirectAdRandomly()) {
                                response.shuffleSuggestions();
                            }
                            suggestion = response.getSuggestions().get(0);
                            userCoin = response.getUserTapCoinAmount();

                            // There are three outcomes. CHECK_PACK shows the description in this
                            // activity. showDescriptionInDirect set to true opens CtaDescription
                            // with the suggestion's fields as extras. Anything else starts the
                            // action at once.
                            if (suggestion.getCheckStrategy() == SuggestedCallToActionsItem.CHECK_PACK) {
                                setupViews();
                                progressDialog.dismiss();
                                return;
                            } else {
                                if (suggestion.getShowDescriptionInDirect() != null
                                        && suggestion.getShowDescriptionInDirect()) {

                                    Intent intent = new Intent(DirectAdMiddleActivity.this, CtaDescription.class);
                                    intent.putExtra("actiontype", suggestion.getActionOnClickType());
                                    intent.putExtra("actionuri", suggestion.getActionOnClick());
                                    intent.putExtra("title", suggestion.getTitle());
                                    // Joined into a string because CtaDescription reads award with
                                    // getStringExtra.
                                    intent.putExtra("award", "" + suggestion.getAwardCoin());
                                    intent.putExtra("html", suggestion.getHtmlDescription());
                                    // The whole suggestion is sent so CtaDescription can call
                                    // selectItem on it.
                                    intent.putExtra("suggest", suggestion);
                                    startActivity(intent);
                                } else {
                                    // the dialog is handed over to selectItem, so it is not dismissed here
                                    suggestion.selectItem(DirectAdMiddleActivity.this, progressDialog);
                                    return;
                                }

                            }
                        }
                        // Reached on the not-connected path and after CtaDescription is started; a
                        // failed dismiss is only logged.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

        // The callbacks above run once this request completes; onCreate returns without waiting
        // for it.
        HttpConnectionHelper.getInstance().makeHttpConnection(suggestionsRequest, this);
        JobRunner.runAll(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            savedState = savedInstanceState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True on any resume after the first, or after recreation from a bundle with
        // isResumedBefore set, which means the user is returning from the ad's action.
        if(resumedBefore || (savedState !=null && savedState.containsKey("isResumedBefore")
                && savedState.getBoolean("isResumedBefore"))){

            final ProgressDialog progressDialog = new ProgressDialog(DirectAdMiddleActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.loading_title));
            progressDialog.setMessage(getResources().getString(R.string.loading_mes));
            progressDialog.show();
            final Map params = new HashMap<>();
            final Map<String, Object> doneSuggestions = AppPreferences.getInstance(this).getDoneSuggestions();
            params.putAll(doneSuggestions);
            // toGetAward together with requestType 3 marks this as the award claim rather than a
            // fetch.
            params.put("toGetAward", true);
            params.put("requestType", "3");

            HttpRequestSample<Void, Boolean> awardRequest = new HttpRequestSample<Void, Boolean>(ApiConfig.getSuggestionsUrl(), params, "POST_BODY", this) {

                @Override
                public Boolean successfull(String result, Void p) {
                    // Stores back the done-suggestions value captured before the request, as the
                    // fetch path does.
                    AppPreferences.getInstance(context).setDoneSuggestions(doneSuggestions.get("doneSuggestions").toString());
                    return true;
                }

                @Override
                public Boolean failed(int state, Void p) {
                    return false;
                }

                @Override
                public void postPorcess(boolean connected, Boolean response) {
                    super.postPorcess(connected, response);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The award is the suggestion's coins only when the claim succeeded and a
                    // suggestion is known. Otherwise 0 is reported, still as connected and
                    // available; for example, a recreated instance has no suggestion and reports
                    // 0.
                    if (response && suggestion != null) {
                        finishWithResult(true, true, suggestion.getAwardCoin());
                    } else {
                        finishWithResult(true, true, 0);
                    }
                }
            };

            HttpConnectionHelper.getInstance().makeHttpConnection(awardRequest, this);
        }

        // Set after the check, so the first resume, which follows onCreate, never sends the award
        // request.
        resumedBefore = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Failures while saving are only logged. isResumedBefore is written first, so it is kept
        // even if the userCoin put throws.
        try {
            // Lets a recreated activity skip the fetch and send the award request on its next
            // resume.
            savedState.putBoolean("isResumedBefore", resumedBefore);
            savedState.putInt("userCoin",userCoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
