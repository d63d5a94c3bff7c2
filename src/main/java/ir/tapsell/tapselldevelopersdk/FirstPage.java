/*
 * Hosts the main screen: an offers tab and a products tab in a ViewPager, a row of toolbar
 * buttons, and a step-by-step showcase tutorial laid over them. Suggestions are fetched in
 * loadSuggestions, which runs from onResume through loadIfNeeded and from the refresh button. A
 * successful load stores the response in suggestions, updates the stored tap coin amount and
 * rebuilds the tabs through resetTabs. The loadOnResume flag decides whether the next onResume
 * reloads. The tap coin and award-code buttons do nothing until suggestionsLoaded turns true after
 * a successful load.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import ir.tapsell.tapselldevelopersdk.fragments.OffersFragment;
import ir.tapsell.tapselldevelopersdk.fragments.ProductsFragment;
import ir.tapsell.tapselldevelopersdk.developer.models.AwardCodeVerificationResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.developer.showcaseview.ShowcaseBuilder;
import ir.tapsell.tapselldevelopersdk.developer.showcaseview.ShowcaseView;
import ir.tapsell.tapselldevelopersdk.developer.showcaseview.ViewTarget;
import ir.tapsell.tapselldevelopersdk.services.ApiConfig;
import ir.tapsell.tapselldevelopersdk.services.ServiceStarter;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.ui.tab.PagerSlidingTabStrip;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;
import ir.tapsell.tapselldevelopersdk.utils.GetMessagesThread;
import ir.tapsell.tapselldevelopersdk.utils.SdkUtils;
import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.JobRunner;
import ir.tapsell.tapselldevelopersdk.utils.report.UserExtraInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstPage extends TapsellDefaultPage implements View.OnClickListener {
    /**
     * Stays null until the first successful load, so every reader checks it for null before use.
     */
    SuggestionsListResponse suggestions;
    /**
     * Read and then reset to true by loadIfNeeded, so setting it to false skips exactly one reload
     * on the next onResume.
     */
    public boolean loadOnResume;
    /**
     * Set only inside a successful suggestions parse and never reset here; it gates the tap coin
     * and award-code buttons.
     */
    public boolean suggestionsLoaded;
    TabsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ShowcaseView showcaseView;
    private ImageButton tapCoinButton;
    /**
     * Index of the next tutorial step that onClick will show; showTutorial and hideTutorial reset
     * it to 0.
     */
    private int tutorialStep = 0;
    private List<Fragment> fragments;

    public FirstPage() {
        super();
        suggestions = null;
        loadOnResume = true;
        suggestionsLoaded = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page);
        // Listeners are attached before setupViews, and the first suggestions load does not start
        // here but from onResume through loadIfNeeded.
        ServiceStarter.start(false, this) ;

        ((ImageButton)findViewById(R.id.contactus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial points at the first offer item and the first product item, so it is
                // shown only when both lists have at least one entry; otherwise a toast explains
                // that it cannot be shown.
                if (suggestions != null && suggestions.getSuggestions().size() > 0 && suggestions.getAvailableProductItems().size() > 0)
                    showTutorial();
                else
                    Toast.makeText(FirstPage.this, getString(R.string.cannot_be_shown), Toast.LENGTH_LONG).show();
            }
        });

        ImageButton reloadButton = ((ImageButton)findViewById(R.id.refresh)) ;
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSuggestions();
            }
        });

        tapCoinButton = ((ImageButton)findViewById(R.id.showtapcoin)) ;
        tapCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful load there is no server amount to show, so the click
                // is ignored.
                if(suggestionsLoaded){
                    showTapCoinDialog();
                }
            }
        });


        ImageButton awardCodeSubmitButton = ((ImageButton)findViewById(R.id.gift)) ;
        awardCodeSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(suggestionsLoaded)
                    showAwardDialog();
            }
        });

        ((ImageButton) findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the message list must not trigger a suggestions reload when this screen
                // resumes afterwards; loadIfNeeded sets the flag back to true after skipping once.
                loadOnResume = false;
                final ProgressDialog progressDialog = new ProgressDialog(FirstPage.this);
                progressDialog.setTitle(getResources().getString(R.string.loading_title));
                progressDialog.setMessage(getResources().getString(R.string.loading_mes));
                progressDialog.show();
                Map<String, String> extraParam = new HashMap<String, String>();
                // Requests the first page of messages: ten entries starting at index 0.
                extraParam.put("startIndex", "0");
                extraParam.put("totalSize", "10");
                HttpRequestSample request = new HttpRequestSample<Void, ReportMessageListResponse>(ApiConfig.getMessagesUrl(), extraParam, FirstPage.this) {
                    @Override
                    public void postPorcess(boolean isSuccess, ReportMessageListResponse messageList) {
                        if (isSuccess) {
                            Intent intent = new Intent(FirstPage.this, MessagesList.class);
                            // The parsed response travels to MessagesList as a serializable extra
                            // under the key "messages", which MessagesList reads back.
                            intent.putExtra("messages", messageList);
                            FirstPage.this.startActivity(intent);
                        } else {
                            // On failure no screen is opened, and onRequestFailed(true) shows the
                            // failure message.
                            FirstPage.this.onRequestFailed(true);
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public ReportMessageListResponse successfull(String json, Void a) {
                        Gson gson = GsonHelper.getCustomGson();
                        ReportMessageListResponse messageList = gson.fromJson(json, ReportMessageListResponse.class);
                        return messageList;
                    }

                    @Override
                    public ReportMessageListResponse failed(int i, Void a) {
                        return null;
                    }
                };
                HttpConnectionHelper.getInstance().makeHttpConnection(request, FirstPage.this);
            }
        });
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideTutorial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadIfNeeded();
    }


    /**
     * Fetches the suggestion list, shows a progress dialog while the request runs, and on success
     * rebuilds the tabs; on failure it arranges for a reload on the next resume.
     */
    private void loadSuggestions() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_title));
        progressDialog.setMessage(getResources().getString(R.string.loading_mes));
        progressDialog.show();
        final Map extraParam = new HashMap();
        final Map doneSuggestions = AppPreferences.getInstance(this).getDoneSuggestions();
        // The request body carries the stored done-suggestion entries plus the user's extra info
        // under "userExtraInfo", sent with the "POST_BODY" method.
        extraParam.putAll(doneSuggestions);
        extraParam.put("userExtraInfo", UserExtraInfo.getInstance(this));
        HttpRequestSample request = new HttpRequestSample<Void, Void>(ApiConfig.getSuggestionsUrl(), extraParam, "POST_BODY", this) {
            @Override
            public Void failed(int errorCode, Void a) {
                return null;
            }

            @Override
            public Void successfull(String json, Void a) {
                // The flag is set before parsing, so the toolbar buttons unlock as soon as the
                // server answers successfully.
                suggestionsLoaded = true;
                Gson gson = GsonHelper.getCustomGson();
                FirstPage.this.suggestions = gson.fromJson(json, SuggestionsListResponse.class);
                // initSuggestions and then filter prepare the parsed list before anything else
                // reads it.
                suggestions.initSuggestions();
                suggestions.filter(FirstPage.this);
                // Compares the server's tap coin amount with the stored one. For example, stored
                // 50 and server 60 give the changed-coin icon and 60 is saved; equal amounts
                // restore the plain coin icon.
                int value = getTapCoinAmount();
                if (suggestions.getUserTapCoinAmount() != value) {
                    final ImageButton button = (ImageButton) findViewById(R.id.showtapcoin);
                    // The icon change goes through runOnUiThread, so it runs on the UI thread
                    // whichever thread calls successfull.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            button.setImageResource(R.drawable.changedtapcin);
                        }
                    });
                } else {
                    final ImageButton button = (ImageButton) findViewById(R.id.showtapcoin);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            button.setImageResource(R.drawable.tapsell_coin);
                        }
                    });

                }
                saveTapCoinAmount(FirstPage.this.suggestions.getUserTapCoinAmount());
                // Writes back the same done-suggestions entry that was sent, taken from the map
                // read before the request.
                AppPreferences.getInstance(FirstPage.this).setDoneSuggestions(doneSuggestions.get("doneSuggestions").toString());
                return null;
            }

            @Override
            public void postPorcess(boolean isSuccess, Void a) {
                super.postPorcess(isSuccess, a);
                if (!isSuccess) {
                    // Passing true sets loadOnResume, so the next onResume tries again, and the
                    // failure message is shown.
                    FirstPage.this.retryLoad(true,true);
                } else {
                    // If a purchase is still marked in progress but its product is missing from
                    // the fresh list, a one-button dialog is shown and the activity finishes
                    // either when OK is pressed or when the dialog is dismissed any other way.
                    if (AppPreferences.getInstance(FirstPage.this).isPurchaseInProgress() && !suggestions.containsProduct(AppPreferences.getInstance(FirstPage.this).getPurchasingProduct())) {
                        final StyledDialog myDialog = new StyledDialog(FirstPage.this);
                        myDialog.setContentView(R.layout.styleddialogwithonebutton);
                        ((TextView) myDialog.findViewById(R.id.txt_title)).setText(getResources().getString(R.string.could_not_purchase_title));
                        ((TextView) myDialog.findViewById(R.id.txt_reader_description)).setText(getResources().getString(R.string.could_not_purchase_message));
                        myDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                                finish();
                            }
                        });
                        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        ((Button) myDialog.findViewById(R.id.btn_cancel)).setText(getResources().getString(R.string.ok));
                        myDialog.show();
                        progressDialog.dismiss();
                        // Returning early skips the tab rebuild and the message thread, because
                        // the activity is about to finish.
                        return;

                    }

                    // Tabs are rebuilt only after a successful load, so the new fragments see the
                    // updated suggestions.
                    resetTabs();
                    GetMessagesThread.launch(FirstPage.this);

                }
                try {
                    // Dismissal is guarded, since the activity may already be gone when the
                    // callback arrives.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(request, this);
        // The job runner is started right after the suggestions request is submitted, not from its
        // callback.
        JobRunner.runAll(this);
    }

    /**
     * Builds the initial two-tab pager: OffersFragment at index 0 and ProductsFragment at index 1.
     * The tutorial steps and resetTabs rely on this order.
     */
    private void setupViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
         fragments = new ArrayList<Fragment>();
        fragments.add(new OffersFragment());
        fragments.add(new ProductsFragment());


        pagerAdapter = new TabsPagerAdapter(this,
                getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // bind the viewPager with the tabStrip
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Replaces both tab fragments with fresh instances so they show the newly loaded suggestions.
     */
    final void resetTabs() {
        try {
            // Each old fragment is removed in its own committed transaction; any failure is
            // printed, and the rebuild below still runs.
            for (int i = 0; i < fragments.size(); i++)
                getSupportFragmentManager().beginTransaction().remove(fragments.get(i)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            fragments.clear();
            // The adapter is detached before the fragment list is refilled, so the pager never
            // reads the list while it is being changed.
            viewPager.setAdapter(null);

            fragments.add( new OffersFragment());
            fragments.add( new ProductsFragment());

            pagerAdapter = new TabsPagerAdapter(this,
                    getSupportFragmentManager(), fragments);

            viewPager.setAdapter(pagerAdapter);
            // A purchase in progress opens the products tab. Otherwise, the first time data is
            // available and the tutorial has never been marked shown, the tutorial starts on its
            // own.
            if (AppPreferences.getInstance(FirstPage.this).isPurchaseInProgress()) {
                viewPager.setCurrentItem(1);
            } else if (!AppPreferences.getInstance(FirstPage.this).isTutorialShown()) {
                if (suggestions != null && suggestions.getSuggestions().size() > 0 && suggestions.getAvailableProductItems().size() > 0)
                    showTutorial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the showcase overlay out of the decor view, resets the step counter, clears the
     * reference so showTutorial can build a new one, and returns to the offers tab. It does
     * nothing when no tutorial is showing.
     */
    private void hideTutorial() {
        if (showcaseView != null) {
            try {
                showcaseView.hide();
                ((ViewGroup) getWindow().getDecorView()).removeView(showcaseView);
                tutorialStep = 0;
                showcaseView = null;
                viewPager.setCurrentItem(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the stored tap coin amount in a one-button dialog and sets the toolbar icon back to
     * the plain coin, clearing the changed-amount indicator set by loadSuggestions.
     */
    public void showTapCoinDialog() {
        final StyledDialog myDialog = new StyledDialog(this);
        myDialog.setContentView(R.layout.styleddialogwithonebutton);
        ((TextView) myDialog.findViewById(R.id.txt_title)).setText(getResources().getString(R.string.tapcoindialogtitle));
        ((TextView) myDialog.findViewById(R.id.txt_reader_description)).setText(getResources().getString(R.string.tapcoindialogbody_1) + " " + AppPreferences.getInstance(this).getTapCoinAmount() + " " + getResources().getString(R.string.tapcoindialogbody_2));
        myDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        ((Button) myDialog.findViewById(R.id.btn_cancel)).setText(getResources().getString(R.string.ok));
        myDialog.show();
        ((ImageButton) findViewById(R.id.showtapcoin)).setImageResource(R.drawable.tapsell_coin) ;
    }


    public void saveTapCoinAmount(int amount) {
        AppPreferences.getInstance(this).setTapCoinAmount(amount);
    }

    /**
     * Sends the award code to the server with the "POST" method and an empty parameter map; the
     * code itself is part of the URL built by ApiConfig.getAwardCodeUrl.
     */
    public void submitAwardCode(String code) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_title));
        progressDialog.setMessage(getResources().getString(R.string.loading_mes));
        progressDialog.show();
        final Map<String, String> extraParam = new HashMap<String, String>();
        HttpRequestSample request = new HttpRequestSample<Void, AwardCodeVerificationResponse>(ApiConfig.getAwardCodeUrl(code), extraParam, "POST", this) {
            // Holds the HTTP code passed to failed; it stays -2 if failed never runs, and in that
            // case a failure is treated like any non-404 error.
            int failureCode = -2;

            @Override
            public void postPorcess(boolean isSuccess, AwardCodeVerificationResponse o) {
                super.postPorcess(isSuccess, o);
                progressDialog.dismiss();
                if (!isSuccess) {

                    // A 404 means the code is unknown, which gives an invalid-code toast. Any
                    // other failure, for example 500, calls retryLoad(false, false), which shows
                    // no failure message and skips the next resume reload.
                    if (failureCode != HttpURLConnection.HTTP_NOT_FOUND)
                        FirstPage.this.retryLoad(false, false);
                    else
                        Toast.makeText(FirstPage.this, getResources().getString(R.string.invalid_code), Toast.LENGTH_LONG).show();

                } else {

                    // An award of 0 also counts as an invalid code, yet the amount is still saved
                    // unchanged.
                    if (o.getAwardedCoinAmount() == 0)
                        Toast.makeText(FirstPage.this, getResources().getString(R.string.invalid_code), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(FirstPage.this, o.getAwardedCoinAmount() + " " + getResources().getString(R.string.awarded), Toast.LENGTH_LONG).show();

                    // Adds the award to the stored amount; for example, 100 stored and 20 awarded
                    // gives 120. loadIfNeeded then reloads when loadOnResume is true, and a
                    // successful reload saves the server's amount over this value.
                    saveTapCoinAmount(AppPreferences.getInstance(FirstPage.this).getTapCoinAmount() + o.getAwardedCoinAmount());
                    loadIfNeeded();
                }
            }

            @Override
            public AwardCodeVerificationResponse successfull(String json, Void a) {
                Gson gson = GsonHelper.getCustomGson();
                AwardCodeVerificationResponse verificationResponse = gson.fromJson(json, AwardCodeVerificationResponse.class);
                return verificationResponse;
            }

            @Override
            public AwardCodeVerificationResponse failed(int errorCode, Void a) {
                this.failureCode = errorCode;
                return null;
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(request, this);
    }

    /**
     * Records whether the next onResume should reload, then lets the base page handle the failure,
     * with or without a message.
     */
    public void retryLoad(boolean loadOnResume, boolean showFailedMessage) {
        this.loadOnResume = loadOnResume;
        super.onRequestFailed(showFailedMessage);
    }


    public int getTapCoinAmount() {
        return AppPreferences.getInstance(this).getTapCoinAmount();
    }


    public void showAwardDialog() {
        final StyledDialog myDialog = new StyledDialog(this);
        myDialog.setContentView(R.layout.styled_dialog_with_edittext);
        ((TextView) myDialog.findViewById(R.id.txt_title)).setText(getResources().getString(R.string.get_award_title));
        ((TextView) myDialog.findViewById(R.id.txt_reader_description)).setText(getResources().getString(R.string.get_award_body));
        myDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        ((Button) myDialog.findViewById(R.id.btn_cancel)).setText(getResources().getString(R.string.cancel));
        final EditText editText = (EditText) myDialog.findViewById(R.id.award_code);

        ((Button) myDialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty code is submitted, and an empty one only shows a toast; the dialog
                // closes in both cases.
                if (editText.getText().toString().length() > 0)
                    submitAwardCode(editText.getText().toString());
                else
                    Toast.makeText(FirstPage.this, getResources().getString(R.string.insert_code), Toast.LENGTH_LONG).show();
                myDialog.dismiss();
            }
        });
        ((Button) myDialog.findViewById(R.id.btn_ok)).setText(getResources().getString(R.string.get_award));
        myDialog.show();

    }

    // Advances the showcase tutorial by one step on each click.
    @Override
    public void onClick(View v) {
        // Each case moves the overlay to the next target, and step 6 marks the tutorial as shown
        // and closes it. Any exception, for example an empty list with no first item view, closes
        // the tutorial.
        try {
            switch (tutorialStep) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(tapCoinButton, true));
                    showcaseView.setContentText(getString(R.string.sc_tapcoin_count));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(((OffersFragment) fragments.get(0)).getItemsAdapter().getFirstItemView(), true));
                    showcaseView.setContentText(getString(R.string.sc_offer_item));
                    break;
                case 2:
                    // The products tab must be selected before its tab view and items are used as
                    // targets.
                    viewPager.setCurrentItem(1);

                    showcaseView.setTarget(new ViewTarget(tabStrip.getTabViews().get(1), true));
                    showcaseView.setContentText(getString(R.string.sc_products_1) + "( " + SdkUtils.getAppName(this) + ") "+getString(R.string.sc_products_2));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(((ProductsFragment) fragments.get(1)).getItemsAdapter().getFirstItemView(), true));
                    showcaseView.setContentText(getString(R.string.sc_product_item));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(((ProductsFragment) fragments.get(1)).getItemsAdapter().getFirstItemView().findViewById(R.id.title), true));
                    showcaseView.setContentText(getString(R.string.sc_product_item_name));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(((ProductsFragment) fragments.get(1)).getItemsAdapter().getFirstItemView().findViewById(R.id.donut_progress), true));
                    showcaseView.setContentText(getString(R.string.sc_product_item_price));
                    break;
                case 6:
                    AppPreferences.getInstance(FirstPage.this).setTutorialShown();
                    hideTutorial();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideTutorial();
        }
        // After step 6, hideTutorial has already reset the counter to 0, so it ends at 1. This is
        // harmless because showTutorial sets it back to 0 before any new tutorial.
        tutorialStep++;
    }

    public void loadIfNeeded() {
        if (loadOnResume)
            loadSuggestions();
        // The flag is reset after the check, so a false value suppresses only this one reload.
        loadOnResume = true;
    }

    public SuggestionsListResponse getSuggestions() {
        return suggestions;
    }


    /**
     * Builds the overlay only when none is showing: it selects the offers tab, points at the first
     * tab with the opening text, puts the next button at the bottom centre, and routes clicks to
     * this activity's onClick. A build failure is printed and the partial overlay is removed.
     */
    public void showTutorial() {
        if (showcaseView == null)
            try {
                viewPager.setCurrentItem(0);
                showcaseView = (new ShowcaseBuilder(FirstPage.this)).setTarget(new ViewTarget(tabStrip.getTabViews().get(0), true)).setContentText(R.string.sc_offers).setOnClickListener(FirstPage.this).build();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                showcaseView.setButtonPosition(layoutParams);
                showcaseView.setStyle(R.style.CustomShowcaseTheme);
                showcaseView.setButtonText(getString(R.string.next_tutorial));
                tutorialStep = 0;
            } catch (Exception e) {
                e.printStackTrace();
                hideTutorial();
            }

    }

    public ViewPager getViewPager() {
        return viewPager;
    }


}
