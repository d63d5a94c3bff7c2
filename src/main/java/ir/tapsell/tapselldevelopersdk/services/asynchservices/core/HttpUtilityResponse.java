/*
 * Immutable holder pairing the response code with the body stream and the connection the stream
 * came from. The reader can therefore consume the stream and still reach the connection
 * afterwards; this class itself neither closes the stream nor disconnects.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An HTTP answer: its code and, for 2xx, the body stream of the still open connection.
 */
public class HttpUtilityResponse {

    private final int responseCode;
    private final InputStream inputStream;
    /**
     * Exposed next to the stream so that whoever reads the body also has the connection at hand.
     */
    private final HttpURLConnection connection;

    public HttpUtilityResponse(int responseCode, InputStream inputStream, HttpURLConnection connection) {
        this.responseCode = responseCode;
        this.inputStream = inputStream;
        this.connection = connection;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
