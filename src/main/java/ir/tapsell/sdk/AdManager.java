/*
 * Requests direct and native banner ads through the network singleton and turns each response into
 * one suggestion for the caller's listener. Both request paths share handleSuggestionResponse and
 * differ only in whether the server-suggested cache type must be supported. Network failures skip
 * that handler and pass the error message straight to the listener.
 */
package ir.tapsell.sdk;

import android.content.Context;

import ir.tapsell.sdk.models.CacheTypeEnum;
import ir.tapsell.sdk.models.suggestionList.SuggestionListDirectResponseModel;
import ir.tapsell.sdk.models.suggestionList.SuggestionListNativeBannerResponseModel;
import ir.tapsell.sdk.models.suggestionList.SuggestionListResponseModel;
import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;
import ir.tapsell.sdk.repository.Network;

public abstract class AdManager {

    public static void requestDirectAd(final Context context, final AdRequest adRequest, final AdSuggestionListener listener) {
        Logger.logInfo(false, "AdManager", "request direct ad ...");
        Network.getInstance().fetchDirectAd(adRequest, context,
                new AdResponseCallback<SuggestionListDirectResponseModel>() {

                    @Override
                    public void onSuccess(SuggestionListDirectResponseModel model) {
                        // Direct ads must carry a supported cache type, so the check flag is true
                        // here and false for native banners.
                        handleSuggestionResponse(context, model, true, listener);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        listener.onFailed(errorMessage);
                    }
                });
    }

    private static void handleSuggestionResponse(Context context,
                                                 SuggestionListResponseModel model,
                                                 boolean checkSupportedCacheType,
                                                 AdSuggestionListener listener) {
        // Failure messages depend on the stage that fails: a null model gives "No AD", an
        // unsupported cache type gives "This ad is not supported", and a model that yields no
        // suggestion gives "Ad UnAvailable".
        boolean isModelCorrect = true;
        String errorMessage = "No AD";
        if (model == null) {
            isModelCorrect = false;
        } else if (model.getTapsellUserId() != null) {
            // The user ID is saved for any non-null model, even one that is later rejected for its
            // cache type.
            PreferenceStore.getInstance().saveUserId(model.getTapsellUserId().toString(), context);
        }

        BaseAdSuggestion bestSuggestion = null;
        if (isModelCorrect) {
            // The suggestion is built before the cache type check. For a direct ad whose cache
            // type is UNKNOWN, the built suggestion is therefore dropped and the listener gets
            // onFailed instead.
            bestSuggestion = SuggestionFactory.create(model);
            if (checkSupportedCacheType) {
                isModelCorrect = model.getServerSuggestedCacheType() != null &&
                        model.getServerSuggestedCacheType() != CacheTypeEnum.UNKNOWN;
                if (!isModelCorrect) {
                    errorMessage = "This ad is not supported";
                }
            }
        }

        if (isModelCorrect) {
            // Only Boolean.TRUE triggers recording, and a null flag counts as false without being
            // unboxed.
            if (model.getSelectDirectAdRandomly() != null && model.getSelectDirectAdRandomly()) {
                SuggestionFactory.recordRandomSelection(model);
            }

            if (bestSuggestion == null) {
                listener.onFailed("Ad UnAvailable");
            } else {
                // The fill is reported before onSuccess is called, so the listener always receives
                // a suggestion whose fill has already been reported.
                bestSuggestion.reportAdIsFilled(context);
                listener.onSuccess(bestSuggestion);
            }
        } else {
            listener.onFailed(errorMessage);
        }
    }

    protected static void requestNativeBannerAd(final Context context, final AdRequest adRequest, final AdSuggestionListener listener) {
        Logger.logInfo(false, "AdManager", "request native banner ad ...");
        Network.getInstance().fetchNativeBannerAd(adRequest, context,
                new AdResponseCallback<SuggestionListNativeBannerResponseModel>() {

                    @Override
                    public void onSuccess(SuggestionListNativeBannerResponseModel model) {
                        handleSuggestionResponse(context, model, false, listener);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        listener.onFailed(errorMessage);
                    }
                });
    }
}
