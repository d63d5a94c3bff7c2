/*
 * Static helpers that send an HTTP request with HttpURLConnection and wrap the result in an
 * HttpUtilityResponse. getDataFromUrl builds the parameter string with makeParameters, then either
 * appends it to the URL as a query string or hands it to a SimplePostWriter for the body. It
 * passes everything to getDataFromUrlRaw, which configures and opens the connection.
 * getStringFromStream turns a successful response stream into text. It also accepts the null
 * stream of a failed response and returns "" for it.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import com.google.gson.Gson;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnectionUtility implements NoProguard {

    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_POST_BODY = "POST_BODY";

    public static final int NETWORK_ERROR = -1;

    public static final int TIME_OUT = 7000;

    /**
     * A GET request puts the parameters in the URL and sends no body. Any other method sends them
     * through a SimplePostWriter, even when the parameter string is empty.
     */
    public static HttpUtilityResponse getDataFromUrl(String urlString, String method, Map<String, Object> params,
                                                     Map<String, String> headers) throws IOException {

        String parameters = makeParameters(params, method);

        HttpConnectionRequest.PostWriter writer = null;
        if (method == REQUEST_GET) {
            if (parameters != "")
                urlString += "?" + parameters;
        } else {
            writer = new SimplePostWriter(parameters);
        }

        return getDataFromUrlRaw(urlString, method, writer, headers);

    }

    public static HttpUtilityResponse getDataFromUrlRaw(String requestUrl, String method, HttpConnectionRequest.PostWriter postWriter,
                                                        Map<String, String> headers) throws IOException {

        URL url = new URL(requestUrl);

        HttpURLConnection urlConnection;
        urlConnection = ((HttpURLConnection) url.openConnection());

        // POST_BODY is not a real HTTP verb. It is sent as POST with a JSON content type. Headers
        // are applied after this line, so a caller's "Content-Type" header replaces this one.
        if (method.equals(REQUEST_POST_BODY)) {
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        }

        urlConnection.setRequestMethod(method.equals(REQUEST_POST_BODY) ? REQUEST_POST : method);

        // Only the connect timeout is set here, to TIME_OUT milliseconds (7 seconds).
        urlConnection.setConnectTimeout(TIME_OUT);

        if (headers != null && headers.size() > 0) {
            for (String headerKey : headers.keySet()) {
                urlConnection.setRequestProperty(headerKey, headers.get(headerKey));
            }
        }


        if (method != REQUEST_GET) {
            // setDoOutput must be enabled before getOutputStream is called. Writing the body this
            // way also makes the request use the output stream.
            urlConnection.setDoOutput(true);
            if (postWriter != null)
                postWriter.writeData(urlConnection.getOutputStream());
        }

        int responseCode;
        try {
            responseCode = urlConnection.getResponseCode();
        } catch (IOException io) {
            responseCode = urlConnection.getResponseCode();
        }

        HttpUtilityResponse response;
        // Only 2xx codes keep the connection open and expose its input stream. On any other code
        // the connection is disconnected and the stream is null. The caller owns and must close
        // the stream on success.
        if (responseCode >= 200 && responseCode < 300) {
            response = new HttpUtilityResponse(responseCode, urlConnection.getInputStream(), urlConnection);
        } else {
            urlConnection.disconnect();
            response = new HttpUtilityResponse(responseCode, null, urlConnection);
        }

        return response;

    }

    /**
     * get String data from inputstream
     *
     * @param inputStream inputStream
     * @return String data
     * @throws IOException if can not read from inputstream
     */
    public static String getStringFromStream(InputStream inputStream) throws IOException {

        if (inputStream != null) {
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer buffer = new StringBuffer();
            String newLine = null;

            while ((newLine = reader.readLine()) != null) {
                buffer.append(newLine);
            }

            reader.close();

            return buffer.toString();

        }
        return "";
    }

    /**
     * For POST_BODY, the whole map is serialized to JSON with the custom Gson. Otherwise entries
     * with null values are skipped, and each value is cast to String, so a non-String value throws
     * ClassCastException. Example: {a="x y", b=null} becomes "a=x+y&", and the trailing '&' is
     * then dropped to give "a=x+y".
     */
    public static String makeParameters(Map<String, Object> params, String method) throws UnsupportedEncodingException {

        String finalParameteres = "";
        if (method.equals(REQUEST_POST_BODY)) {
            Gson gson = GsonHelper.getCustomGson();
            gson.toJson(params);
            finalParameteres = gson.toJson(params);
        } else if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    finalParameteres += key + "=" + URLEncoder.encode((String) params.get(key), "UTF-8") + "&";
                }
            }
            // drop the trailing "&"
            if (finalParameteres.length() > 0) {
                finalParameteres = finalParameteres.substring(0, finalParameteres.length() - 1);
            }
        }

        return finalParameteres;
    }

    /**
     * Writes the parameter string as UTF-8 bytes and closes the output stream, which completes the
     * request body.
     */
    public static class SimplePostWriter implements HttpConnectionRequest.PostWriter {

        private String parameters;

        public SimplePostWriter(String parameters) {
            this.parameters = parameters;
        }

        @Override
        public void writeData(OutputStream writer) throws IOException {
            DataOutputStream writerDataOut = new DataOutputStream(writer);
            writerDataOut.write(parameters.getBytes("UTF-8"));
            writerDataOut.flush();
            writerDataOut.close();
        }
    }
}
