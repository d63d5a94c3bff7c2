/*
 * Groups request-building types. PostWriter lets a caller write a request body straight into the
 * connection's output stream instead of assembling it in memory first.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Parts of an HTTP request.
 */
public class HttpConnectionRequest {

    /**
     * Writes a request body to the connection.
     */
    public interface PostWriter {
        void writeData(OutputStream outputStream) throws IOException;
    }
}
