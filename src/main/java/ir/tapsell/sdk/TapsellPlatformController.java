/*
 * Static entry point of the ad SDK. Initialization sets up preference storage, startup and the SDK
 * initializer once per process; after the advertising ID is fetched, it stores the SDK key,
 * signals readiness and loads or downloads the remote configuration. Ad requests are checked
 * against the initialized flag, base URL, zone and extra parameters before being handed to the ad
 * repository through MainThreadExecutor. Showing reads the ad back from the same repository,
 * checks expiry, reuse and creative support, and launches the full-screen ad activity with the
 * show options packed as intent extras.
 */
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.sdk.advertiser.TapsellAdActivity;
import ir.tapsell.sdk.advertiser.TapsellShowListenerManager;
import ir.tapsell.sdk.core.TapsellAdvertisingIdProvider;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.SdkPlatformEnum;
import ir.tapsell.sdk.models.platform.Platform;
import ir.tapsell.sdk.models.platform.PlatformHelper;
import ir.tapsell.sdk.models.responseModels.DefaultErrorModel;
import ir.tapsell.sdk.models.responseModels.SdkConfigurationResponseModel;
import ir.tapsell.sdk.network.ResponseWithErrorHandling;
import ir.tapsell.sdk.network.remote.WebServices;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;

public abstract class TapsellPlatformController {

    ///////////////////////////////////////
    //region static fields
    ///////////////////////////////////////
    public static String apiToken;
    /**
     * Read by other code; setting it through setDebugEnabled also notifies the SDK initializer
     * once initialization has happened.
     */
    public static boolean debugEnabled;
    /**
     * Set to true by setupSdk before the posted advertising ID step has run, so it marks that
     * setup started rather than that every setup step has finished; this class never clears it.
     */
    public static boolean initialized;
    /**
     * Kept so the configuration callbacks can build the IabManager from the application instead of
     * the context they receive; each initialize or init call overwrites it.
     */
    private static Application application;
    //endregion

    /**
     * builds the url of the service that is requested to get suggestions for the given zone
     */
    public static String getAdUrl(String zoneId,
                                  SdkPlatformEnum sdkPlatform,
                                  Platform devPlatform,
                                  HashMap<String, String> extraParams) {
        // The checks run in order and only the first failure is reported, so an uninitialized SDK
        // takes precedence over invalid extra parameters; either failure makes the method log and
        // return null.
        String errorMessage = null;
        if (!TapsellPlatformController.initialized) {
            errorMessage = "Tapsell must be initialized before requesting ad";
        } else if (!ExtraParamsValidator.getInstance().validate(extraParams)) {
            errorMessage = "ExtraParams is not valid.";
        }
        if (errorMessage != null) {
            Logger.logError(errorMessage);
            return null;
        }
        // The developer platform is stored globally as a side effect, even though this method only
        // returns a URL.
        PlatformHelper.getInstance().setPlatform(devPlatform);
        String params = "";
        String url = UrlBuilder.buildUrl(zoneId);
        // If encoding throws, the exception is logged and the bare zone URL is returned without
        // any query. This is because url is extended only after both the build and the encode
        // succeed.
        try {
            params = QueryBuilder.build(sdkPlatform, extraParams);
            params = ConfigManager.encodeParams(params);
            url += params;
        } catch (UnsupportedEncodingException e) {
            Logger.logException("TapsellPlatformController", e.getMessage(), e);
        }
        return url;
    }


    /**
     * this function initializes tapsell sdk and should be called before any other functions are used.
     *
     * @param application : current Application object
     * @param apiKey      : SDK-platform api-key
     * @param apiToken    : Tapsell api-key
     */
    public static void initialize(Application application, String apiKey, String apiToken) {
        // The check is made on the application's context, not the application itself; when it is
        // null, nothing is stored and no stack trace is sent.
        if (application.getApplicationContext() == null) {
            Logger.logError("Context is Null");
        } else {
            TapsellPlatformController.application = application;
            setupSdk(application, apiKey, apiToken);
            // Sends the call stack of the thread calling initialize to the error reporter, whereas
            // init sends a report string supplied by the caller.
            sendStackTrace(Thread.currentThread().getStackTrace());
        }
    }


    /**
     * this function initializes tapsell sdk and should be called before any other functions are used.
     *
     * @param application      : current Application object
     * @param sdkKey           : SDK-platform api-key
     * @param apiToken         : Tapsell api-key
     * @param reportStackTrace : error report to send
     */
    public static void init(Application application, String sdkKey, String apiToken, String reportStackTrace) {
        // Unlike initialize, this checks the application itself for null and returns early,
        // leaving all static state untouched.
        if (application == null) {
            Logger.logError("Context is Null");
            return;
        }
        TapsellPlatformController.application = application;
        setupSdk(application, sdkKey, apiToken);
        sendErrorReport(reportStackTrace);
    }


    ///////////////////////////////////////
    // Initialization
    ///////////////////////////////////////

    private static void setupSdk(final Application application, final String sdkKey, final String apiToken) {
        // The token is replaced on every call, including repeated ones, while everything below
        // runs only the first time because initialized stays true afterwards.
        TapsellPlatformController.apiToken = apiToken;
        if (initialized)
            return;

        // These three initializers run synchronously on the calling thread before initialized is
        // set.
        StartupHelper.getInstance().init(application);
        PreferenceStore.getInstance().init(application);
        SdkInitializer.init(application, sdkKey);

        // The flag is raised before the posted work runs, so ad requests can pass the initialized
        // check while the SDK key, the readiness signal and the configuration are still pending.
        initialized = true;
        // The rest of setup is deferred: it is handed to MainThreadExecutor and then runs inside
        // the callback passed to fetchAdvertisingId. There the ID is loaded and cached before the
        // SDK key is saved and readiness is announced.
        MainThreadExecutor.post(() -> TapsellAdvertisingIdProvider.fetchAdvertisingId(application.getApplicationContext(), () -> {
            TapsellAdvertisingIdProvider.loadAdvertisingId(application.getApplicationContext());
            TapsellAdvertisingIdProvider.cacheAdvertisingId(application.getApplicationContext());

            PreferenceStore.getInstance().saveSdkKey(sdkKey, application);

            SdkInitializer.getInstance().onSdkReady();

            // Configuration is loaded only after onSdkReady, and ConfigManager.refresh runs after
            // it. If a network fetch starts here, that fetch calls refresh again when it succeeds.
            loadConfiguration(application);

            Logger.logInfo(false, "TapsellPlatformController", "Tapsell SDK v. 4.9.14 initialized successfully.");

            ConfigManager.refresh();
        }));

    }

    private static void loadConfiguration(Context context) {

        // A cached configuration skips the network. Only when none exists is one fetched from the
        // initializer's base URL, and in that case the IabManager is created later inside the
        // fetch callback.
        SdkConfigurationResponseModel config = ConfigManager.getConfig();
        if (config == null) {
            fetchConfiguration(context, SdkInitializer.getInstance().getBaseUrl());
        } else {
            if (config.isIabEnabled()) {
                iabManager = new IabManager(application);
            }
        }
    }

    private static void fetchConfiguration(Context context, String baseUrl) {
        // Error responses and transport failures are both ignored, so nothing is saved and no
        // IabManager is created.
        WebServices.getSdkConfig(baseUrl, context, new ResponseWithErrorHandling<SdkConfigurationResponseModel, DefaultErrorModel>() {
            @Override
            public void onErrorResponse(Call<SdkConfigurationResponseModel> call, DefaultErrorModel errorResult) {
            }

            @Override
            public void onSuccess(Call<SdkConfigurationResponseModel> call, SdkConfigurationResponseModel sdkConfigurationResponseModel) {
                // The new configuration is saved and marked loaded before the location flag is
                // applied, and ConfigManager.refresh runs only after all three steps.
                PreferenceStore.getInstance().saveConfig(sdkConfigurationResponseModel, context);
                PreferenceStore.getInstance().markConfigLoaded();
                PreferenceStore.getInstance().setLocationDisabled(sdkConfigurationResponseModel.getDisableLocation(), context);
                ConfigManager.refresh();
                if (sdkConfigurationResponseModel.isIabEnabled()) {
                    iabManager = new IabManager(application);
                }
            }

            @Override
            public void onFailure(Call<SdkConfigurationResponseModel> call, Throwable t) {
            }
        });

    }


    ///////////////////////////////////////
    // Direct Ads
    ///////////////////////////////////////

    /**
     * this function is used to request ad objects from Tapsell servers
     *
     * @param context     : Context, current Activity context
     * @param zoneId      : ZoneId identifier should be passed by the parameter
     * @param requestAdOptionBundle  : options for the ad request
     * @param listener    : callback fired when the requested ad is ready or failed
     */
    public static void requestAd(Context context,
                                 String zoneId,
                                 TapsellAdRequestOptions requestAdOptionBundle,
                                 TapsellAdRequestListener listener) {
        // Delegates with null extra parameters, so every check and default in requestAdWithExtras
        // applies here as well.
        requestAdWithExtras(context, zoneId, null, requestAdOptionBundle, listener);
    }


    /**
     * this function is used to show the ad in fullScreen mode.
     *
     * @param context       : Activity context from where the ad is being shown
     * @param zoneId        : zone identifier of the requested ad
     * @param adId          : id of the ad requested to be shown
     * @param showAdOptionBundle    : options for showing the ad
     * @param showListener  : callback fired when ad is shown/skipped or any error happened
     */
    public static void showAd(Context context,
                              String zoneId,
                              String adId,
                              TapsellShowOptions showAdOptionBundle,
                              TapsellAdShowListener showListener) {

        // A null context is reported synchronously on the calling thread, through the listener if
        // one is given. Every other outcome is delivered from the task passed to
        // MainThreadExecutor below.
        if (context == null) {
            Logger.logErrorWithTag("TapsellPlatformController", "Context is null.");
            if (showListener != null) {
                showListener.onError("Context is null.");
            }
        } else {
            final Context finalContext = context;
            final String finalAdId = adId;
            final TapsellShowOptions finalShowOptions = showAdOptionBundle != null ? showAdOptionBundle : new TapsellShowOptions();
            // The repository lookup, all checks and all callbacks run inside this task rather than
            // directly in showAd.
            MainThreadExecutor.post(() -> {
                AdRepository adRepository = AdRepository.getInstance(finalContext);
                TapsellAd ad = (TapsellAd) adRepository.getAd(zoneId, finalAdId, 1);
                // The checks run in a fixed order: a missing or expired ad is reported first, then
                // an ad already marked as shown, then a missing or unsupported creative. Only the
                // first match fires its callback.
                if (TapsellPlatformController.isAdValid(ad) == false) {
                    Logger.logErrorWithTag("TapsellPlatformController", "Ad is Expired/Invalid.");
                    MainThreadExecutor.runCallback(new ExpiredAdRunnable(showListener));
                } else if (ad.getAdSuggestion().isDoingReported()) {
                    Logger.logErrorWithTag("TapsellPlatformController", "Ad is already shown.");
                    MainThreadExecutor.runCallback(new AlreadyShownRunnable(showListener));
                } else if (ad.getAdSuggestion().getCreative() == null || !ad.getAdSuggestion().getCreative().isSupported()) {
                    Logger.logErrorWithTag("TapsellPlatformController", "This type of ad is not supported with this version of sdk.");
                    MainThreadExecutor.runCallback(new UnsupportedAdRunnable(showListener));
                } else {
                    // The suggestion is reported as in progress before the listener is subscribed,
                    // before the open event is sent and before the activity is started.
                    ad.getAdSuggestion().reportAdIsDoing(finalContext);
                    // The listener is registered under the suggestion ID, and this happens before
                    // notifyAdOpened is called for the same ad.
                    TapsellShowListenerManager.getInstance()
                            .subscribeAdShowCallbacks(ad.getAdSuggestion().getSuggestionId().toString(), showListener);
                    Intent intent;
                    Logger.logInfo(false, "TapsellPlatformController", "Showing Ad");
                    TapsellShowListenerManager.getInstance().notifyAdOpened(ad);
                    intent = new Intent(finalContext, TapsellAdActivity.class);

                    // Like the request options, a null show options bundle falls back to
                    // default show options.
                    intent.putExtra("ROTATION_MODE", finalShowOptions.getRotationMode());
                    intent.putExtra("IMMERSIVE_MODE", finalShowOptions.isImmersiveMode());
                    intent.putExtra("BACK_DISABLED", finalShowOptions.isBackDisabled());
                    intent.putExtra("VIDEO_BANNER_DEVICE_BACK_BUTTON", finalShowOptions.isVideoBannerDeviceBackButton());
                    intent.putExtra("VIDEO_BANNER_DEVICE_BACK_BUTTON_START_DURATION", finalShowOptions.getVideoBannerDeviceBackButtonStartDuration());
                    intent.putExtra("SHOW_DIALOG", finalShowOptions.isShowDialog());
                    // Each optional dialog and toast setting is added only when it is non-null, so
                    // the activity finds the key absent rather than holding a null value.
                    if (finalShowOptions.getWarnBackPressedDialogTitle() != null) {
                        intent.putExtra("BACK_DIAlOG_TITLE", finalShowOptions.getWarnBackPressedDialogTitle());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogTitleTextColor() != null) {
                        intent.putExtra("BACK_DIAlOG_TITLE_TEXT_COLOR", finalShowOptions.getWarnBackPressedDialogTitleTextColor());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogMessage() != null) {
                        intent.putExtra("BACK_DIAlOG_MESSAGE", finalShowOptions.getWarnBackPressedDialogMessage());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogMessageTextColor() != null) {
                        intent.putExtra("BACK_DIAlOG_MESSAGE_TEXT_COLOR", finalShowOptions.getWarnBackPressedDialogMessageTextColor());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogPositiveButtonText() != null) {
                        intent.putExtra("BACK_DIAlOG_BTN_POSITIVE_TEXT", finalShowOptions.getWarnBackPressedDialogPositiveButtonText());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogNegativeButtonText() != null) {
                        intent.putExtra("BACK_DIAlOG_BTN_NEGATIVE_TEXT", finalShowOptions.getWarnBackPressedDialogNegativeButtonText());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogPositiveButtonBackgroundResId() != null) {
                        intent.putExtra("BACK_DIAlOG_BTN_POSITIVE_BACKGROUND_RES_ID", finalShowOptions.getWarnBackPressedDialogPositiveButtonBackgroundResId());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogNegativeButtonBackgroundResId() != null) {
                        intent.putExtra("BACK_DIAlOG_BTN_NEGATIVE_BACKGROUND_RES_ID", finalShowOptions.getWarnBackPressedDialogNegativeButtonBackgroundResId());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogPositiveButtonTextColor() != null) {
                        intent.putExtra("BACK_DIAlOG_BTN_POSITIVE_TEXT_COLOR", finalShowOptions.getWarnBackPressedDialogPositiveButtonTextColor());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogNegativeButtonTextColor() != null) {
                        intent.putExtra("BACK_DIAlOG_BTN_NEGATIVE_TEXT_COLOR", finalShowOptions.getWarnBackPressedDialogNegativeButtonTextColor());
                    }
                    if (finalShowOptions.getWarnBackPressedDialogBackgroundResId() != null) {
                        intent.putExtra("BACK_DIAlOG_BACKGROUND_RES_ID", finalShowOptions.getWarnBackPressedDialogBackgroundResId());
                    }
                    if (finalShowOptions.getBackDisabledToastMessage() != null) {
                        intent.putExtra("BACK_DISABLED_TOAST_MESSAGE", finalShowOptions.getBackDisabledToastMessage());
                    }
                    // The zone and ad ID passed to the activity are the same pair used for the
                    // repository lookup above.
                    intent.putExtra("ZONE_ID", zoneId);
                    intent.putExtra("AD_ID", finalAdId);
                    intent.putExtra("LOAD_STATE", 1);
                    // Starting the activity is posted to a new Handler on the main looper instead
                    // of being done directly in this task.
                    new Handler(Looper.getMainLooper()).post(new StartActivityRunnable(finalContext, intent));
                }

            });
        }
    }


    /**
     * this function is used to request ad objects from Tapsell servers with extra parameters
     *
     * @param context     : Context, current Activity context
     * @param zoneId      : ZoneId identifier should be passed by the parameter
     * @param extraParams : extra parameters sent with the request
     * @param requestAdOptionBundle  : options for the ad request
     * @param listener    : callback fired when the requested ad is ready or failed
     */
    public static void requestAdWithExtras(final Context context,
                                           final String zoneId,
                                           final HashMap<String, String> extraParams,
                                           final TapsellAdRequestOptions requestAdOptionBundle,
                                           final TapsellAdRequestListener listener) {
        // The guards run in this order: initialized flag, context, base URL, zone ID, extra
        // parameters. Each stops at the first failure, logs, and calls onError if a listener was
        // given, all synchronously and before anything is posted.
        if (!initialized) {
            Logger.logError("Tapsell must be initialized before requesting ad");
            if (listener != null) {
                listener.onError("Tapsell must be initialized before requesting ad");
            }
            return;
        }
        if (context == null) {
            Logger.logError("context is null");
            if (listener != null) {
                listener.onError("context is null");
            }
            return;
        }
        // Even when the flag is set, an empty base URL from the initializer is reported with the
        // same not-initialized message.
        if (SdkInitializer.getInstance().getBaseUrl().isEmpty()) {
            Logger.logError("Tapsell must be initialized before requesting ad");
            if (listener != null) {
                listener.onError("Tapsell must be initialized before requesting ad");
            }
            return;
        }
        // Both null and empty zone IDs are rejected, but a zone made only of spaces passes this
        // check.
        if (zoneId == null || zoneId.isEmpty()) {
            Logger.logError("zoneId is invalid.");
            if (listener != null) {
                listener.onError("zoneId is invalid.");
            }
            return;
        }
        if (!ExtraParamsValidator.getInstance().validate(extraParams)) {
            Logger.logError("ExtraParams is not valid.");
            if (listener != null) {
                listener.onError("ExtraParams is not valid.");
            }
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Default request options are created inside the task, so a null bundle still
                // produces a request that uses the default cache type and platforms.
                TapsellAdRequestOptions options = requestAdOptionBundle;
                if (options == null) {
                    options = new TapsellAdRequestOptions();
                }
                // The developer platform is stored globally before the request is built, just as
                // getAdUrl does.
                PlatformHelper.getInstance().setPlatform(options.getDevPlatform());
                // The request is always built as a direct ad, and the listener is carried inside
                // the request object rather than passed to the repository separately.
                AdRequest adRequest = new AdRequest.Builder()
                        .setListener(listener)
                        .setZoneId(zoneId)
                        .setAdType(AdTypeEnum.DIRECT_AD)
                        .setCacheType(options.getCacheType())
                        .setSdkPlatform(options.getSdkPlatform())
                        .setExtraParams(extraParams)
                        .build();
                AdRepository.getInstance(context).requestAd(adRequest, 1);
            }
        });
    }

    ///////////////////////////////////////
    // Consent
    ///////////////////////////////////////
    public static void setConsent(Context context, boolean consent) {
        // PreferenceStore is initialized here with the application context, so consent can be
        // stored even before initialize is called. The consent value also turns logging on or off.
        PreferenceStore.getInstance().init(context.getApplicationContext());
        PreferenceStore.getInstance().setConsent(context, consent);
        Logger.setLoggingEnabled(consent);
    }


    ///////////////////////////////////////
    // User ID
    ///////////////////////////////////////
    public static void setUserId(String userId) {
        PreferenceStore.getInstance().setUserId(userId);
    }


    ///////////////////////////////////////
    // Debug utils
    ///////////////////////////////////////
    static void setDebugEnabled(boolean debugEnabled) {
        // The flag is always stored, but the initializer is notified of the change only once
        // initialized is true.
        TapsellPlatformController.debugEnabled = debugEnabled;
        if (initialized)
            SdkInitializer.getInstance().onDebugChanged();
    }

    ///////////////////////////////////////
    // Crash handler debug
    ///////////////////////////////////////

    private static void sendStackTrace(StackTraceElement[] stackTraceElements) {
        ErrorReporter.getInstance().reportStackTrace(stackTraceElements);
    }


    //region utils

    ///////////////////////////////////////
    /* general/common utilities for usage*/
    ///////////////////////////////////////

    public static boolean isAdValid(TapsellAd ad) {
        // Returns false for a missing ad or suggestion, true when the suggestion has no
        // expiration, and false when the ad has no cache time. Otherwise it compares cache time
        // plus expiration with the current time. For example, an ad cached at 1000 ms with a 500
        // ms expiration is valid up to and including 1500 ms and invalid at 1501 ms.
        if (ad == null)
            return false;
        if (ad.getAdSuggestion() == null)
            return false;
        if (ad.getAdSuggestion().getExpirationTimeInMillis() == null)
            return true;
        if (ad.getCacheTime() == null)
            return false;
        return ad.getCacheTime() + ad.getAdSuggestion().getExpirationTimeInMillis() >= Calendar.getInstance().getTimeInMillis();
    }

    public static String getVersion() {
        return "4.9.14";
    }

    //endregion

    ///////////////////////////////////////
    // InApp
    ///////////////////////////////////////

    private static IabManager iabManager;

    ///////////////////////////////////////
    // Error Report
    ///////////////////////////////////////

    private static void sendErrorReport(String errorReport) {
        ErrorReporter.getInstance().report(errorReport);
    }

    public static boolean isAdsEnabled(Context context) {
        // Reads the stored setting through PreferenceStore on every call; this class keeps no copy
        // of it.
        return PreferenceStore.getInstance().areAdsEnabled(context);
    }
}
