/*
 * Requests the first ten messages from the messages endpoint and shows a long toast if any of them
 * is dated after the stored new-check date. The anonymous HttpRequestSample parses the body with
 * the shared custom Gson in successfull and returns null from failed, and postPorcess acts on the
 * outcome. launch only builds the request and hands it to HttpConnectionHelper to run.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.app.Activity;
import android.widget.Toast;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiConfig;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the server for messages newer than the ones the user last opened and tells the user when
 * there are some.
 */
public class GetMessagesThread {

    public static void launch(final Activity activity) {
        Map<String, String> params = new HashMap<>();
        // Asks for one page of ten items starting at index 0; only these ten are compared with the
        // stored date.
        params.put("startIndex", "0");
        params.put("totalSize", "10");
        HttpRequestSample<Void, ReportMessageListResponse> request = new HttpRequestSample<Void, ReportMessageListResponse>(
                ApiConfig.getMessagesUrl(), params, activity) {
            @Override
            public ReportMessageListResponse successfull(String result, Void p) {
                return GsonHelper.getCustomGson().fromJson(result, ReportMessageListResponse.class);
            }

            @Override
            public ReportMessageListResponse failed(int state, Void p) {
                return null;
            }

            @Override
            public void postPorcess(boolean success, ReportMessageListResponse response) {
                // Stops when the request failed or the activity is finishing, so that no toast is
                // shown on a screen that is going away.
                if (!success || activity.isFinishing())
                    return;
                // The stored date is only read here, so the same messages keep producing the toast
                // until that date is changed.
                long seen = AppPreferences.getInstance(activity).getNewCheckDate();
                for (NewMessageItem item : response.getMessages()) {
                    if (item.getDate() > seen) {
                        // At most one toast per launch: the return ends the loop at the first
                        // newer message.
                        Toast.makeText(activity, R.string.new_messages, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(request, activity);
    }
}
