/*
 * Builds a suggestions request from the stored done-suggestions map plus the type, minimum award,
 * request type and user info, and sends it through HttpConnectionHelper. The SDK's background jobs
 * are started first through ServiceStarter. The answer is parsed, initialised and filtered on the
 * worker thread in successfull, and the stored done-suggestions value is written back only there.
 * postPorcess then runs on the main thread and reduces the result to two booleans for the
 * listener.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiConfig;
import ir.tapsell.tapselldevelopersdk.services.ServiceStarter;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;
import ir.tapsell.tapselldevelopersdk.utils.report.UserExtraInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server, with the same suggestions request as the direct-ad screen, whether a call to
 * action of the given type and minimum award is available on this device.
 */
public class DeveloperCtaInterface implements NoProguard {

    private static DeveloperCtaInterface instance;

    /**
     * Lazily creates the single process-wide instance; synchronized so that two threads cannot
     * each create one.
     */
    public static synchronized DeveloperCtaInterface getInstance() {
        if (instance == null)
            instance = new DeveloperCtaInterface();
        return instance;
    }

    public void checkCtaAvalability(int type, int minimumAward, final CheckCtaAvailabilityStateInterface listener,
                                    boolean direct, Context context) {
        // Runs the saved background jobs only if no entry point has started them yet in this
        // process.
        ServiceStarter.start(direct, context);
        final Map<String, Object> doneSuggestions = AppPreferences.getInstance(context).getDoneSuggestions();
        // Copies the stored map so that the request fields added below do not change the
        // doneSuggestions map read again in successfull.
        Map<String, Object> params = new HashMap<>(doneSuggestions);
        params.put("type", type);
        params.put("minimumAward", minimumAward);
        // Sent as a string, unlike type and minimumAward, which go as numbers.
        params.put("requestType", "4");
        params.put("userExtraInfo", UserExtraInfo.getInstance(context));

        HttpRequestSample<Void, SuggestionsListResponse> request =
                new HttpRequestSample<Void, SuggestionsListResponse>(ApiConfig.getSuggestionsUrl(), params, "POST_BODY", context) {
                    @Override
                    public SuggestionsListResponse successfull(String result, Void p) {
                        // Runs on the worker thread: the shared Gson maps the JSON, then
                        // initSuggestions and filter(context) prepare the list before it reaches
                        // postPorcess.
                        SuggestionsListResponse model = GsonHelper.getCustomGson().fromJson(result, SuggestionsListResponse.class);
                        model.initSuggestions();
                        model.filter(context);
                        // Saves the value that was sent under the doneSuggestions key back to the
                        // preferences, and only after a successful parse.
                        AppPreferences.getInstance(context).setDoneSuggestions(doneSuggestions.get("doneSuggestions").toString());
                        return model;
                    }

                    @Override
                    public SuggestionsListResponse failed(int state, Void p) {
                        // A failure yields no model; postPorcess then receives connected as false,
                        // so the response is never read.
                        return null;
                    }

                    @Override
                    public void postPorcess(boolean connected, SuggestionsListResponse response) {
                        super.postPorcess(connected, response);
                        // Because of the &&, the list is read only when connected is true, which
                        // HttpConnectionHelper passes only after successfull has returned. For
                        // example, a 2xx answer with an empty list gives onResponse(true, false),
                        // and a network error gives onResponse(false, false).
                        listener.onResponse(connected, connected && response.getSuggestions().size() > 0);
                    }
                };
        HttpConnectionHelper.getInstance().makeHttpConnection(request, context);
    }
}
