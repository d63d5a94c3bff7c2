/*
 * Holds a request's URL, parameter map, method and context; the three-argument constructor
 * defaults the method to GET. HttpConnectionHelper reads these on a worker thread and calls one of
 * the two abstract methods there, before deliver moves the result to the main thread.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionUtility;

import java.util.Map;

/**
 * A request to the SDK's server: URL, parameters and method (GET, POST form or POST_BODY json).
 * {@link #successfull} turns a 2xx body into the result, {@link #failed} gives the result for an
 * error code (or {@link HttpConnectionUtility#NETWORK_ERROR}).
 */
public abstract class HttpRequestSample<P, R> extends HttpRequestAsync<P, R> {

    private final String url;
    private final Map<String, ?> params;
    private final String method;
    /**
     * Protected so that anonymous subclasses can use it inside successfull, failed and
     * postPorcess.
     */
    protected Context context;

    public HttpRequestSample(String url, Map<String, ?> params, String method, Context context) {
        this.url = url;
        this.params = params;
        this.method = method;
        this.context = context;
    }

    public HttpRequestSample(String url, Map<String, ?> params, Context context) {
        this(url, params, HttpConnectionUtility.REQUEST_GET, context);
    }

    /**
     * Called on the worker thread with the body text; HttpConnectionHelper always passes null for
     * p.
     */
    public abstract R successfull(String result, P p);

    /**
     * state is the HTTP code, or NETWORK_ERROR when no code was received; HttpConnectionHelper
     * also passes null for p here.
     */
    public abstract R failed(int state, P p);

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getParams() {
        // An unchecked cast of the stored map. The map is kept by reference, not copied, so
        // changes the caller makes before sending are included.
        return (Map<String, Object>) params;
    }

    public String getMethod() {
        return method;
    }
}
