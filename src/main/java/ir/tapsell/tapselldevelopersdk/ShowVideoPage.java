/*
 * Plays a suggested video ad taken from the serialized "suggestion" extra, then hands the user on
 * to a follow-up page or link. onCreate decodes the suggestion's action string into a video URI
 * plus optional image, web and click URLs, binds the title and icon, and wires the listeners. It
 * then starts a once-a-second progress poll and a five-second poll that sets playbackStarted once
 * the video is seen playing. Completion or the instant-done button runs handleCompletionStrategy,
 * which either records the suggestion as done or rewrites webUrl. onVideoCompleted then shows the
 * go-to-URL layout or finishes. finishedBefore and videoPartDone survive recreation through the
 * saved-state bundle.
 */
package ir.tapsell.tapselldevelopersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.services.ApiConfig;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.styledview.DonutProgress;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.ui.utility.PageWebViewClient;
import ir.tapsell.tapselldevelopersdk.ui.utility.WebViewDefaultInterface;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShowVideoPage extends Activity {
    VideoView videoView;
    Handler updateHandler;
    private TextView titleView;
    private ImageButton closeButton;
    private ImageView ctaIcon;
    private ImageView imageView;
    DonutProgress donutProgress;
    /**
     * Set only by the auto-show poll once the video is seen playing. While it is false,
     * onVideoCompleted finishes at once, and the progress poll keeps the player background up at
     * position 0.
     */
    boolean playbackStarted = false;
    Handler autoShowHandler;
    Runnable autoShowRunnable;
    Dialog dialog;
    private ImageView soundButton;
    private ImageView restartButton;
    ImageView instantDoneButton;
    /**
     * Used both to launch browser intents and to match their results in onActivityResult, so any
     * result carrying this code finishes the page.
     */
    static int requestCode;
    SuggestedCallToActionsItem suggestion;
    private String videoUri;
    private View playerLayout;
    private View playerBackgroundLayout;
    private View gotoUrlLayout;
    private View videoLayout;
    private View extraImageLayout;
    private WebView webView;
    /**
     * imageUrl, webUrl and clickUrl are filled by parseActionOnClick from fields 1 to 3 of the
     * action string, and an empty field becomes null.
     */
    private String imageUrl = null;
    String webUrl = null;
    String clickUrl = null;
    /**
     * True once a played video has completed. It makes back press skip the confirm dialog and
     * sends a recreated page straight to the go-to-URL layout.
     */
    private boolean finishedBefore = false;
    private Runnable progressRunnable;
    /**
     * Set only by the Telegram-Follow::: strategy. It makes an image click also mark the
     * suggestion done.
     */
    boolean recordOnClick = false;
    private boolean backDisabled = false;
    /**
     * Its placeholders are filled from the completion-strategy tokens in handleCompletionStrategy.
     */
    private String urlTemplate = "http://np.com?developerAppId={developerAppId}&callToActionId={callToActionId}&link={link}&suggestionId={suggestionId}";
    /**
     * Length of a bracketed title tag counting both brackets. For "[ABCDE]Name", '[' is at 0 and
     * ']' is at 6, and 0 == 6 - 7 + 1, so the tag is stripped.
     */
    private int titleTagLength = 7;
    /**
     * Set at the end of handleCompletionStrategy, so the strategy normally runs at most once per
     * page.
     */
    boolean videoPartDone;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_video_page);

        // parseActionOnClick and bindCallToAction dereference this right away, so the extra must
        // be present.
        suggestion = (SuggestedCallToActionsItem) getIntent().getSerializableExtra("suggestion");

        // findViews must come before anything that touches views. parseActionOnClick must come
        // before setVideoSource and setupExtraView, which read videoUri, webUrl and imageUrl.
        findViews();
        parseActionOnClick();
        bindCallToAction();
        setVideoSource(videoUri);
        setupListeners(savedInstanceState);
        setupExtraView();

        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        startProgressUpdates();
        scheduleAutoShow();

        // onRestoreInstanceState runs after onCreate, so finishedBefore is still false here on
        // recreation. That is why the bundle is also read directly.
        if (finishedBefore || (savedInstanceState != null && savedInstanceState.containsKey("isFinishedBefore") && savedInstanceState.getBoolean("isFinishedBefore"))) {
            showGotoUrlLayout();
        } else {
            videoView.start();
        }
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Both flags are restored only when the isFinishedBefore key exists;
            // onSaveInstanceState always writes the two together.
            if (savedInstanceState != null && savedInstanceState.containsKey("isFinishedBefore")) {
                finishedBefore = savedInstanceState.getBoolean("isFinishedBefore");
                videoPartDone = savedInstanceState.getBoolean("isVideoPartDone");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isFinishedBefore", finishedBefore);
            outState.putBoolean("isVideoPartDone", videoPartDone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The onCreate bundle is captured here and consulted again by the completion and instant-done
     * handlers.
     */
    private void setupListeners(final Bundle savedInstanceState) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoCompleted(savedInstanceState);
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video reveals the instant-done button only when the action string
                // carried a click URL.
                if (clickUrl != null)
                    instantDoneButton.setVisibility(View.VISIBLE);
            }
        });
        // A saved volume of 0 or less leaves the current music-stream volume untouched at start.
        final int defaultVolume = AppPreferences.getInstance(this).getSavedVolume();
        if (defaultVolume > 0) {
            setVolume(defaultVolume);
        }
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Acts as a mute toggle. Muting first saves the current level, so unmuting
                    // restores that level instead of a fixed one.
                    if (getVolume() > 0) {
                        AppPreferences.getInstance(ShowVideoPage.this).saveVolume(getVolume());
                        setVolume(0);
                    } else {
                        int lastVolume = AppPreferences.getInstance(ShowVideoPage.this).getSavedVolume();
                        setVolume(lastVolume);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Switches back from the go-to-URL layout and restarts playback. It then
                    // re-creates the progress poll that onStop may have removed.
                    showVideoLayout();
                    videoView.start();
                    startProgressUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        instantDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUrl != null) {
                    try {
                        videoView.pause();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The strategy runs and the link opens only while the video part is not yet
                    // done, unless the creation bundle recorded it as done.
                    if (!videoPartDone || (savedInstanceState != null && savedInstanceState.containsKey("isVideoPartDone") && savedInstanceState.getBoolean("isVideoPartDone"))){
                        handleCompletionStrategy();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        startActivityForResult(browserIntent, requestCode);
                    }
                }
            }
        });
    }

    final void startProgressUpdates() {
        try {
            // Removes any earlier progress runnable first, so repeated calls, for example from
            // restart, never stack pollers.
            if (updateHandler != null && progressRunnable != null)
                updateHandler.removeCallbacks(progressRunnable);
            updateHandler = new Handler();
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The player background stays shown while the video sits at position 0
                            // before playback is confirmed and before the strategy has run.
                            if (videoView.getCurrentPosition() == 0 && !playbackStarted && !videoPartDone) {
                                showPlayerLayout();
                            } else {
                                hidePlayerLayout();
                            }
                            // Skipped while the duration is 0, so there is no division by zero
                            // before the video is prepared, and once the position reaches the end.
                            // The long casts keep position × max from overflowing int. With a
                            // position of 30000, a duration of 60000 and a max of 100, the
                            // progress is 50.
                            if (videoView.getDuration() != 0 && videoView.getCurrentPosition() < videoView.getDuration())
                                donutProgress.setProgress((int) ((long) videoView.getCurrentPosition() * (long) donutProgress.getMax() / (long) videoView.getDuration()));
                        }
                    });
                    // Reschedules itself every second until onStop or the next
                    // startProgressUpdates removes it. The first tick comes after 100 ms.
                    updateHandler.postDelayed(this, 1000);
                }
            };
            updateHandler.postDelayed(progressRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showPlayerLayout() {
        playerBackgroundLayout.setVisibility(View.VISIBLE);
        playerLayout.setVisibility(View.INVISIBLE);
    }

    final void hidePlayerLayout() {
        playerBackgroundLayout.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks every 5 s whether the video is playing. It stops rescheduling itself once it sets
     * playbackStarted.
     */
    private void scheduleAutoShow() {
        autoShowRunnable = new Runnable() {
            @Override
            public void run() {
                if (videoView != null && videoView.isPlaying()) {
                    playbackStarted = true;
                } else {
                    autoShowHandler.postDelayed(autoShowRunnable, 5000);
                }
            }
        };
        autoShowHandler = new Handler();
        autoShowHandler.postDelayed(autoShowRunnable, 5000);
    }

    /**
     * Decodes "PlayVideo:::" + video ":::#:::" image ":::#:::" web ":::#:::" click. A
     * "{{disable_back}}" marker anywhere in the string sets backDisabled and is removed before
     * splitting.
     */
    private void parseActionOnClick() {
        String parseValue = suggestion.getActionOnClick();
        parseValue = parseValue.replace("PlayVideo:::", "");

        if (parseValue.contains("{{disable_back}}")) {
            backDisabled = true;
            parseValue = parseValue.replace("{{disable_back}}", "");
        }

        // Java's split drops trailing empty strings, so a string ending in empty fields yields
        // fewer parts. For example, "V:::#:::I:::#:::" gives 2 parts and leaves imageUrl and
        // webUrl null.
        String[] parsedParts = parseValue.split(":::#:::");
        videoUri = parsedParts[0];

        // Image and web URLs are read only together, and only when there are at least three parts;
        // the click URL needs a fourth part.
        if (parsedParts.length >= 3) {
            imageUrl = parsedParts[1].length() == 0 ? null : parsedParts[1];
            webUrl = parsedParts[2].length() == 0 ? null : parsedParts[2];
        }
        if (parsedParts.length > 3) {
            clickUrl = parsedParts[3].length() == 0 ? null : parsedParts[3];
        }
    }

    private void findViews() {
        gotoUrlLayout = findViewById(R.id.goto_url_layout);
        videoLayout = findViewById(R.id.video_layout);
        soundButton = (ImageButton) findViewById(R.id.sound_btn);
        instantDoneButton = (ImageButton) findViewById(R.id.instant_done_btn);
        restartButton = (ImageButton) findViewById(R.id.restart_video);
        playerLayout = findViewById(R.id.player_layout);
        playerBackgroundLayout = findViewById(R.id.player_background_layout);
        ctaIcon = (ImageView) findViewById(R.id.cta_icon);
        titleView = (TextView) findViewById(R.id.title);
        videoView = (VideoView) findViewById(R.id.video);
    }

    /**
     * Shows the icon through UiProvider. The title gets the asset font and a size of 20 after any
     * tag is stripped.
     */
    private void bindCallToAction() {
        UiProvider.getInstance(this).showLogo(suggestion.getIconUrl(), ctaIcon);
        String title = suggestion.getTitle();
        // drop a leading bracketed tag of fixed length from the title
        if (title.contains("[")
                && title.contains("]")
                && title.indexOf("[") == title.indexOf("]") - titleTagLength + 1) {
            title = title.substring(title.indexOf("]") + 1);
        }
        titleView.setText(title);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BKOODB.TTF"));
        titleView.setTextSize(20);
    }

    private void setVideoSource(String videoUri) {
        videoView.setVideoURI(Uri.parse(videoUri));
    }

    /**
     * Builds an insertion-ordered map of decoded query pairs, where a repeated name keeps its last
     * value. Any failure, such as a missing query or a pair without '=', which makes substring(0,
     * -1) throw, returns an empty map instead of a partial one.
     */
    private Map<String, String> parseQuery(URL url) {
        Map<String, String> map = null;
        try {
            map = new LinkedHashMap<String, String>();
            String query = url.getQuery();
            String[] params = query.split("&");
            for (String param : params) {
                int index = param.indexOf("=");
                String name = URLDecoder.decode(param.substring(0, index), "UTF-8");
                String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
                map.put(name, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            map = new LinkedHashMap<String, String>();
        }
        return map;
    }

    private void showGotoUrlLayout() {
        videoLayout.setVisibility(View.GONE);
        gotoUrlLayout.setVisibility(View.VISIBLE);
    }

    final void showVideoLayout() {
        videoLayout.setVisibility(View.VISIBLE);
        gotoUrlLayout.setVisibility(View.GONE);
    }

    private void setupExtraView() {
        extraImageLayout = findViewById(R.id.extra_image_layout);
        webView = (WebView) findViewById(R.id.web_view);
        // A "{{show_web_view}}" marker in webUrl selects the web view, and the marker is stripped
        // before loading. Otherwise the image panel with a close button is shown.
        if (this.webUrl != null && this.webUrl.contains("{{show_web_view}}")) {
            webView.setVisibility(View.VISIBLE);
            setupWebView();
            extraImageLayout.setVisibility(View.GONE);
            String webUrl = this.webUrl.replace("{{show_web_view}}", "");
            webView.loadUrl(webUrl);
        } else {
            imageView = (ImageView) findViewById(R.id.image);
            closeButton = (ImageButton) findViewById(R.id.close);
            UiProvider.getInstance(this).showLogo(imageUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = null;
                    try {
                        // The image click treats webUrl as a URL whose query carries
                        // callToActionId, developerAppId, suggestionId and link. A malformed URL
                        // aborts the click entirely.
                        URL url = new URL(webUrl);
                        map = parseQuery(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Keys missing from the query reach the server call as null values.
                    postSuggestionResult(map.get("callToActionId"), map.get("developerAppId"), map.get("suggestionId"));
                    if (recordOnClick)
                        AppPreferences.getInstance(ShowVideoPage.this).markSuggestionDone(suggestion.getSuggestionId().toString());

                    try {
                        // The link query value is what opens in the browser. Returning from it
                        // finishes the page via onActivityResult.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("link")));
                        startActivityForResult(browserIntent, requestCode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Enables JavaScript and exposes WebViewDefaultInterface to pages under the name
        // "JSInterface". Navigation is handled by PageWebViewClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.addJavascriptInterface(new WebViewDefaultInterface(this), "JSInterface");
        webView.setWebViewClient(new PageWebViewClient(ShowVideoPage.this));
    }

    final void postSuggestionResult(String callToActionId, String developerAppId, String suggestoinId) {
        Map<String, String> getParams = new HashMap<String, String>();
        getParams.put("callToActionId", callToActionId);
        getParams.put("developerAppId", developerAppId);
        getParams.put("suggestionId", suggestoinId);

        // The result is sent fire-and-forget: both callbacks ignore the response and return null.
        HttpRequestSample<Void, Void> tapsellserviceRequestHelper = new HttpRequestSample<Void, Void>(ApiConfig.getSuggestionResultUrl(), getParams, "POST_BODY", this) {
            @Override
            public Void successfull(String response, Void params) {
                return null;
            }

            @Override
            public Void failed(int errorCode, Void params) {
                return null;
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(tapsellserviceRequestHelper, this);
    }

    @Override
    public void onBackPressed() {
        try {
            // When back is disabled by the action string, back press does nothing at all.
            if (!backDisabled) {
                // Only an unfinished, playing video asks for confirmation. Otherwise back behaves
                // normally.
                if (videoView.isPlaying() && !finishedBefore) {
                    dialog = new StyledDialog(this, false);
                    dialog.setContentView(R.layout.styled_dialog);

                    Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.txt_title);
                    TextView dialogBody = (TextView) dialog.findViewById(R.id.txt_reader_description);

                    dialogTitle.setText(R.string.ignore_reward_title);
                    dialogBody.setText(R.string.ignore_reward_content);
                    btnOk.setText(R.string.ignore_reward_ok);
                    btnCancel.setText(R.string.ignore_reward_cancel);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                videoView.pause();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            dialog.dismiss();
                            // Calls the superclass directly, because calling this override again
                            // would reopen the dialog.
                            ShowVideoPage.super.onBackPressed();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Stops both pollers and pauses playback while the page is hidden. The exception guard
            // covers a handler that was never created.
            updateHandler.removeCallbacks(progressRunnable);
            autoShowHandler.removeCallbacks(autoShowRunnable);
            if (videoView.isPlaying())
                videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The strategy is either "AskServer" or space-separated tokens: cs[0] strategy, cs[1] target,
     * cs[2] callToActionId, cs[3] developerAppId, cs[4] suggestionId. For example,
     * "Telegram-Follow::: L 12 34 56" fills the template with 34, 12, 56 and link L.
     */
    final void handleCompletionStrategy() {
        String completionStrategy = suggestion.getCompletionStrategy();

        if (completionStrategy.equals("AskServer")) {
            AppPreferences.getInstance(ShowVideoPage.this).markSuggestionDone(suggestion.getSuggestionId().toString());
        } else {
            String[] cs = completionStrategy.split(" ");
            String strategy = cs[0];

            // This strategy, like AskServer, just records the suggestion as done locally with no
            // follow-up URL.
            if (strategy.equals("VideoPlayedOrInstantLinkClicked")) {

                AppPreferences.getInstance(ShowVideoPage.this).markSuggestionDone(suggestion.getSuggestionId().toString());

            } else {

                webUrl = new String(urlTemplate);
                webUrl = webUrl.replace("{developerAppId}", cs[3]);
                webUrl = webUrl.replace("{developerAppId}", cs[3]);
                webUrl = webUrl.replace("{callToActionId}", cs[2]);
                webUrl = webUrl.replace("{suggestionId}", cs[4]);

                if (strategy.equals("Instagram-Follow:::")) {
                    // This strategy discards the filled template and points the web view at cs[1]
                    // directly, with the marker added.
                    webUrl = cs[1] + "{{show_web_view}}";

                } else if (strategy.equals("Telegram-Follow:::")) {
                    webUrl = webUrl.replace("{link}", cs[1]);
                    recordOnClick = true;

                } else if (strategy.equals("CheckPackageExists:::")) {
                    // Here cs[1] is "link:::package". The package is queued for a later existence
                    // check, and the link fills the template.
                    String[] parts = cs[1].split(":::");
                    String link = parts[0];
                    String packageName = parts[1];

                    AppPreferences.getInstance(ShowVideoPage.this).addPendingPackageCheck(suggestion.getSuggestionId().toString(), packageName);
                    webUrl = webUrl.replace("{link}", link);
                }
            }
        }
        // Set on every path, so later completions and instant-done taps skip the strategy.
        videoPartDone = true;
    }

    final void onVideoCompleted(Bundle savedInstanceState) {
        // A video that ends before the five-second poll has seen it playing just closes the page.
        if (playbackStarted) {
            finishedBefore = true;
            if (!videoPartDone || (savedInstanceState != null && savedInstanceState.containsKey("isVideoPartDone") && savedInstanceState.getBoolean("isVideoPartDone"))) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                handleCompletionStrategy();
            }

            // The go-to-URL layout needs both an image and a web URL; otherwise the page finishes.
            if (imageUrl != null && webUrl != null) {
                showGotoUrlLayout();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void setVolume(int volume) {
        // The button icon follows the level. The music stream is set with no flags, so no system
        // volume UI appears.
        if (volume > 0) {
            soundButton.setImageResource(R.drawable.sound_on);
        } else {
            soundButton.setImageResource(R.drawable.sound_off);
        }
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    final int getVolume() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from a browser opened by this page finishes it.
        if (requestCode == ShowVideoPage.requestCode) {
            finish();
        } else if (requestCode == 29) {
            finish();
        }
    }

}
