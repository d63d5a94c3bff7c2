/*
 * Replays every parallel job stored in AppPreferences as one request to that job's checker URL,
 * sending suggestionId and callToActionId. In successfull the suggestion is marked done and its
 * jobs are removed, so the next runAll skips it. failed leaves the job stored for a later run.
 */
package ir.tapsell.tapselldevelopersdk.utils.paralleljobs;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the parallel jobs saved when a call to action was taken: each job asks its checker URL
 * whether the user completed the action; a 2xx answer marks the suggestion done and ends the job.
 */
public class JobRunner {

    public static void runAll(final Context context) {
        for (final String[] job : AppPreferences.getInstance(context).getParallelJobs()) {
            // Jobs arrive as {checker, suggestionId, callToActionId}, the order that
            // getParallelJobs builds.
            final String checker = job[0];
            Map<String, String> params = new HashMap<>();
            params.put("suggestionId", job[1]);
            params.put("callToActionId", job[2]);
            HttpRequestSample<Void, Void> request = new HttpRequestSample<Void, Void>(checker, params, context) {
                @Override
                public Void successfull(String result, Void p) {
                    // Marking done also sets LAST_DONE, and removeParallelJob drops every stored
                    // job for that suggestion, not only this one.
                    AppPreferences.getInstance(context).markSuggestionDone(job[1]);
                    AppPreferences.getInstance(context).removeParallelJob(job[1]);
                    return null;
                }

                @Override
                public Void failed(int state, Void p) {
                    return null;
                }
            };
            HttpConnectionHelper.getInstance().makeHttpConnection(request, context);
        }
    }
}
