/*
 * Models one suggested call to action that Gson deserializes, turns its text rules into integer
 * strategies, and carries out the user's choice of it. After deserialization, init() runs the
 * values through their setters so that setCompletionStrategy and setSuggestionValidationRule fill
 * checkStrategy, checkPack, duration, preCheckStrategy and the package fields from the raw
 * strings. preCheck uses preCheckStrategy to decide whether the item applies on this device.
 * selectItem stores the completion rule in AppPreferences, posts a state change to the server, and
 * on success opens the video page, the web view, or an intent built from actionOnClick. The item
 * is Serializable because it is passed whole as an intent extra.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.CtaDescription;
import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.ShowVideoPage;
import ir.tapsell.tapselldevelopersdk.TapsellDefaultPage;
import ir.tapsell.tapselldevelopersdk.WebViewActivity;
import ir.tapsell.tapselldevelopersdk.services.ApiConfig;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Used in responding call to action.
 */
public class SuggestedCallToActionsItem implements NoProguard, Serializable {
    /**
     * Values of checkStrategy, which setCompletionStrategy picks from completionStrategy;
     * selectItem stores a local rule only for ALWAYS_OK, CHECK_PACK and DURATION_PASSED.
     */
    public static final int ASK_SERVER = 0;
    public static final int ALWAYS_OK = 1;
    public static final int CHECK_PACK = 2;
    public static final int DURATION_PASSED = 3;

    /**
     * Values of preCheckStrategy, which setSuggestionValidationRule sets; preCheck acts only on
     * IMEI_NOT_NULL, PACKAGE_NOT_EXIST and PACKAGE_EXIST, and every other value lets the item
     * through.
     */
    public static final int PACKAGE_NOT_EXIST = 0;
    public static final int IMEI_NOT_NULL = 1;
    public static final int NONE = 2;
    public static final int PACKAGE_EXIST = 3;
    public static final int PACKAGE_EXIST_WITH_VERSION = 4;

    /**
     * Values of startType: selectItem starts a service only for START_SERVICE, and starts an
     * activity for anything else, including null.
     */
    public static final int START_ACTIVITY = 1;
    public static final int START_SERVICE = 2;

    /**
     * Sent as the newState parameter of the selectItem POST, as the string "2".
     */
    public static final int DOING_STATE = 2;

    @SerializedName("preCheckStrategy")
    private int preCheckStrategy;

    /**
     * Overwritten by setSuggestionValidationRule with the second space-separated word of the rule,
     * so a value read straight from JSON does not survive init().
     */
    @SerializedName("notExistingPackageName")
    private String notExistingPackageName;
    @SerializedName("existingPackageName")
    private String existingPackageName;
    @SerializedName("existingPackageVersion")
    private Integer existingPackageVersion;

    /**
     * Derived in setCompletionStrategy; checkPack is only filled for CHECK_PACK and duration only
     * for DURATION_PASSED.
     */
    @SerializedName("checkStrategy")
    private int checkStrategy;
    @SerializedName("checkPack")
    private String checkPack;
    @SerializedName("duration")
    private int duration;

    private String todoCommand;
    @SerializedName("callToActionId")
    UUID callToActionId;
    @SerializedName("suggestionId")
    UUID suggestionId;
    @SerializedName("awardCoin")
    private int awardCoin;

    public String getActionOnClick() {
        return actionOnClick;
    }

    public String getActionOnClickType() {
        return actionOnClickType;
    }

    public int getAwardCoin() {
        return awardCoin;
    }

    public UUID getCallToActionId() {
        return callToActionId;
    }

    /**
     * Boxes the int field, so this never returns null.
     */
    public Integer getCheckStrategy() {
        return checkStrategy;
    }

    public String getCompletionStrategy() {
        return completionStrategy;
    }

    public Integer getExistingPackageVersion() {
        return existingPackageVersion;
    }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getParallelJobChecker() {
        return parallelJobChecker;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public Boolean getShowDescriptionInDirect() {
        return showDescriptionInDirect;
    }

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public String getSuggestionValidationRule() {
        return suggestionValidationRule;
    }

    public String getTitle() {
        return title;
    }

    public String getTodoCommand() {
        return todoCommand;
    }

    public String getTodoCommand(Context context) {
        return "";
    }

    @SerializedName("title")
    private String title;

    @SerializedName("actionOnClick")
    private String actionOnClick;
    /**
     * Default intent action used when the JSON omits it; selectItem builds its fallback intent
     * from this action and the URI parsed from actionOnClick.
     */
    @SerializedName("actionOnClickType")
    private String actionOnClickType = "android.intent.action.VIEW";
    /**
     * Defaults to START_ACTIVITY when the JSON omits it.
     */
    @SerializedName("startType")
    Integer startType = 1;
    @SerializedName("completionStrategy")
    private String completionStrategy;

    @SerializedName("suggestionValidationRule")
    private String suggestionValidationRule;

    /**
     * When it is non-empty, a successful selectItem saves it in AppPreferences together with
     * suggestionId and callToActionId.
     */
    @SerializedName("parallelJobChecker")
    String parallelJobChecker;

    @SerializedName("showDescriptionInDirect")
    private Boolean showDescriptionInDirect = false;

    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("picUrl")
    private String picUrl;
    @SerializedName("htmlDescription")
    private String htmlDescription;
    private static final long serialVersionUID = 3747271516234822992L;

/// Initializations

    /**
     * Passes the deserialized values through their setters so that the
     * completion and validation strategies are derived from them.
     */
    public void init() {

        setSuggestionId(suggestionId);
        setCallToActionId(callToActionId);
        setTitle(title);
        setAwardCoin(awardCoin);
        setActionOnClick(actionOnClick);
        // Both this setter and setSuggestionValidationRule call contains on their argument, so
        // both strings must be present in the JSON before init runs.
        setCompletionStrategy(completionStrategy);
        setSuggestionValidationRule(suggestionValidationRule);
        setParallelJobChecker(parallelJobChecker);
        setHtmlDescription(htmlDescription);
        setIconUrl(iconUrl);
        setPicUrl(picUrl);
    }


    ////////////////////////////////////// HELPER METHODS


    private boolean isImei(String deviceId) {
        // Accepts only IDs longer than ten characters that parse as a long: "123456789012345"
        // passes, "12345" is too short, "A1000012345678" fails to parse, and more than 19 digits
        // overflows Long and is rejected.
        return (deviceId != null && deviceId.length() > 10 && isInteger(deviceId));
    }

    private boolean isInteger(String o) {

        try {
            Long.parseLong(o);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * check if this cta is for playing video or not
     *
     * @return true if it needs to play video, false otherwise
     */
    public boolean isVideo() {
        // Matches the marker anywhere in actionOnClick, which must be non-null; a value that holds
        // both markers counts as video, because selectItem checks isVideo first.
        return actionOnClick.contains("PlayVideo:::");
    }

    /**
     * check if this cta is for open a web view or not
     *
     * @return true if it needs to open webview, false otherwise
     */
    public boolean isWebView() {
        return actionOnClick.contains("WebView:::");
    }


    /**
     * this method will send a request to server to confirm user taken this cta.
     * if ProgressDialog s not made by developer set null
     *
     * @param context
     * @param dialog
     */
    public void selectItem(final Context context, final ProgressDialog dialog) {

        // Video and web view items store no local completion rule; for other items the rule is
        // keyed by the suggestion id string, and ASK_SERVER stores nothing.
        if (!isVideo() && !isWebView()) {
            if (checkStrategy == CHECK_PACK)
                AppPreferences.getInstance(context).saveCheckPack(suggestionId.toString(), checkPack);
            if (checkStrategy == ALWAYS_OK)
                AppPreferences.getInstance(context).markAlwaysOk(suggestionId.toString());
            if (checkStrategy == DURATION_PASSED)
                AppPreferences.getInstance(context).saveDuration(suggestionId.toString(), duration);
        }

        Map<String, String> params = new HashMap<>();
        params.put("newState", "" + DOING_STATE);

        // Posts to the suggestion's URL; failed and successfull ignore the response, and all
        // follow-up happens in postPorcess, which receives the success flag.
        HttpRequestSample<Void, Void> task = new HttpRequestSample<Void, Void>(ApiConfig.getSuggestionUrl(suggestionId.toString()), params, "POST", context) {
            @Override
            public Void failed(int responseCode, Void output) {
                return null;
            }

            @Override
            public Void successfull(String content, Void output) {
                return null;
            }

            @Override
            public void postPorcess(boolean success, Void output) {
                super.postPorcess(success, output);
                // Any exception thrown while dismissing the dialog or starting a component is
                // printed and swallowed, so the user stays on the current screen.
                try {
                    if (dialog != null)
                        dialog.dismiss();
                    if (!success) {
                        // On failure only a TapsellDefaultPage context is told, with false; any
                        // other context gets no signal.
                        if (context instanceof TapsellDefaultPage)
                            ((TapsellDefaultPage) context).onRequestFailed(false);
                    } else {
                        //save job if some parallel job exists for it.
                        if (parallelJobChecker != null && parallelJobChecker.length() > 0) {
                            AppPreferences.getInstance(context).saveParallelJob(parallelJobChecker, suggestionId, callToActionId);
                        }
                        // The handled flag stops the video and web view cases from also firing the
                        // generic intent.
                        boolean handled = false;
                        if (isVideo()) {
                            handled = true;
                            Intent intent = new Intent(context, ShowVideoPage.class);
                            // The whole item travels as the serializable extra "suggestion", which
                            // is why this class implements Serializable.
                            intent.putExtra("suggestion", SuggestedCallToActionsItem.this);
                            context.startActivity(intent);
                        } else if (isWebView()) {
                            handled = true;
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("suggestion", SuggestedCallToActionsItem.this);
                            context.startActivity(intent);
                        }

                        if (!handled) {
                            Intent i = new Intent(getActionOnClickType(), Uri.parse(getActionOnClick()));
                            // A null startType is treated like START_ACTIVITY; only the value 2
                            // starts a service.
                            if (startType == null || startType != START_SERVICE)
                                context.startActivity(i);
                            else
                                context.startService(i);
                        }
                        // A CtaDescription context is finished after navigation, and only on
                        // success.
                        if (context instanceof CtaDescription)
                            ((CtaDescription) context).finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The request runs through the shared HttpConnectionHelper and selectItem returns before
        // it completes, so the dialog is dismissed later, in postPorcess.
        HttpConnectionHelper.getInstance().makeHttpConnection(task, context);

    }

    public void setActionOnClick(String actionOnClick) {
        this.actionOnClick = actionOnClick;
    }

    public void setActionOnClickType(String actionOnClickType) {
        this.actionOnClickType = actionOnClickType;
    }

    public void setAwardCoin(int awardCoin) {
        this.awardCoin = awardCoin;
    }

    public void setCallToActionId(UUID callToActionId) {
        this.callToActionId = callToActionId;
    }


    public void setCompletionStrategy(String completionStrategy) {
        this.completionStrategy = completionStrategy;
        // Keywords are tested in order, so a string holding both "Always" and "Check" becomes
        // ALWAYS_OK. For "Check" and "Duration" the second space-separated word is the value:
        // "Check com.example.app" gives CHECK_PACK with that package name, and "Duration 30" gives
        // DURATION_PASSED with duration 30. A missing second word throws
        // ArrayIndexOutOfBoundsException, and a non-numeric duration throws NumberFormatException.
        // A string that matches no keyword leaves checkStrategy unchanged.
        if (completionStrategy.contains("Always"))
            checkStrategy = ALWAYS_OK;
        else if (completionStrategy.contains("Ask"))
            checkStrategy = ASK_SERVER;
        else if (completionStrategy.contains("Check")) {
            checkStrategy = CHECK_PACK;
            checkPack = completionStrategy.split(" ")[1];
        } else if (completionStrategy.contains("Duration")) {
            checkStrategy = DURATION_PASSED;
            duration = Integer.parseInt(completionStrategy.split(" ")[1]);
        }
    }

    public void setExistingPackageVersion(Integer existingPackageVersion) {
        this.existingPackageVersion = existingPackageVersion;
    }

    public void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setParallelJobChecker(String parallelJobChecker) {
        this.parallelJobChecker = parallelJobChecker;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setShowDescriptionInDirect(Boolean showDescriptionInDirect) {
        this.showDescriptionInDirect = showDescriptionInDirect;
    }

    public void setSuggestionId(UUID suggestionId) {
        this.suggestionId = suggestionId;
    }

    public void setSuggestionValidationRule(String suggestionValidationRule) {
        this.suggestionValidationRule = suggestionValidationRule;
        // Order matters: "None" wins over the package rules. "PackageNot com.a" sets
        // PACKAGE_NOT_EXIST with the name com.a. "PackageExist com.a 12" sets PACKAGE_EXIST with
        // the name com.a and minimum version 12, while a missing or non-numeric third word stores
        // -1, meaning any installed version. A package rule without a second word throws. "Imei"
        // selects IMEI_NOT_NULL, and no match leaves preCheckStrategy unchanged.
        if (suggestionValidationRule.contains("None"))
            preCheckStrategy = NONE;
        else if (suggestionValidationRule.contains("PackageNot")) {
            preCheckStrategy = PACKAGE_NOT_EXIST;
            notExistingPackageName = suggestionValidationRule.split(" ")[1];
            if (notExistingPackageName == null)
                preCheckStrategy = NONE;
        } else if (suggestionValidationRule.contains("PackageExist")) {

            preCheckStrategy = PACKAGE_EXIST;
            String[] splittedValue = suggestionValidationRule.split(" ");
            existingPackageName = splittedValue[1];

            if (splittedValue.length > 2) {
                try {
                    existingPackageVersion = Integer.parseInt(splittedValue[2]);
                } catch (Exception e) {
                    existingPackageVersion = -1;
                    e.printStackTrace();
                }

            } else existingPackageVersion = -1;

        } else if (suggestionValidationRule.contains("Imei"))
            preCheckStrategy = IMEI_NOT_NULL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodoCommand(String todoCommand) {
        this.todoCommand = todoCommand;
    }

    /**
     * Returns true for NONE and for any strategy it does not handle. IMEI_NOT_NULL passes only
     * when the TelephonyManager device ID satisfies isImei. PACKAGE_NOT_EXIST fails as soon as the
     * named package is among the installed applications. PACKAGE_EXIST passes only when the
     * package is installed and its versionCode is at least existingPackageVersion, or that version
     * is -1; for example, a required version of 12 with version 10 installed gives false.
     */
    public boolean preCheck(Context context) {
        // checks whether this suggestion is valid on this device
        boolean result = true;
        if (preCheckStrategy == IMEI_NOT_NULL) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String deviceId = telephonyManager.getDeviceId();
            result = isImei(deviceId);
        } else if (preCheckStrategy == PACKAGE_NOT_EXIST) {
            List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : applications) {
                if (notExistingPackageName.equals(info.packageName))
                    return false;
            }
        } else if (preCheckStrategy == PACKAGE_EXIST) {

            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : applications) {
                if (existingPackageName.equals(applicationInfo.packageName)) {

                    try {
                        // If the package disappears between the listing and this lookup,
                        // NameNotFoundException is printed and the loop goes on, ending in false.
                        if (existingPackageVersion == -1 || packageManager.getPackageInfo(existingPackageName, 0).versionCode >= existingPackageVersion)
                            return true;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
            return false;
        }

        return result;
    }
}
