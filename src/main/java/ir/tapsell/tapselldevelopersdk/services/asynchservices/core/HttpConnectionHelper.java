/*
 * Runs each request on a pooled worker thread. It adds the developer-key header, fetches through
 * HttpConnectionUtility, and routes the outcome to the request's successfull or failed method,
 * then calls deliver, which hands the result to the main thread. successfull is reached only when
 * a body stream came back. Every other path, including an exception while fetching, reading or
 * parsing, ends in failed with the last known code.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a worker thread with the developer key as a header; the result goes back to the
 * request's postPorcess on the main thread. An answer that is not 2xx, a network error or an
 * exception while reading the answer count as a failure.
 */
public class HttpConnectionHelper {

    public static final String DEVELOPER_KEY_HEADER = "Developer-Key";

    private static HttpConnectionHelper instance;
    /**
     * A cached pool creates a new thread whenever none is idle, so concurrent requests do not wait
     * for one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HttpConnectionHelper getInstance() {
        if (instance == null)
            instance = new HttpConnectionHelper();
        return instance;
    }

    public <P, R> void makeHttpConnection(final HttpRequestSample<P, R> request, Context context) {
        final Map<String, String> headers = new HashMap<>();
        // The key is read on the calling thread before the task is queued; without a key, the
        // request is sent with no such header.
        String key = TapsellDeveloperInfo.getInstance().getDeveloperKey(context);
        if (key != null)
            headers.put(DEVELOPER_KEY_HEADER, key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays NETWORK_ERROR when the fetch throws before any code is known, so failed
                // can tell a network error from an HTTP error code.
                int code = HttpConnectionUtility.NETWORK_ERROR;
                try {
                    HttpUtilityResponse response = HttpConnectionUtility.getDataFromUrl(request.getUrl(),
                            request.getMethod(), request.getParams(), headers);
                    code = response.getResponseCode();
                    // Only a 2xx answer carries a stream; a null stream skips to failed with the
                    // server's actual code.
                    if (response.getInputStream() != null) {
                        String body = HttpConnectionUtility.getStringFromStream(response.getInputStream());
                        // An exception from reading the body or from successfull is caught below
                        // and turns the request into a failure. The return skips the failure path
                        // once the success has been delivered.
                        request.deliver(true, request.successfull(body, null));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                R result = null;
                try {
                    // failed is guarded as well, so even if it throws, deliver still runs with a
                    // null result and postPorcess is called with false.
                    result = request.failed(code, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                request.deliver(false, result);
            }
        });
    }
}
