/*
 * Carries one HTTP request's method, URL, body, headers, connect timeout and result listener, and
 * turns a finished connection into a listener call. RequestRunnable builds the connection from
 * these fields and passes it to handleResponse, or a null connection arrives through HttpTask.fail
 * when sending throws.
 */
package net.jalvovia;

import android.text.TextUtils;

import common.util.NetworkUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class HttpRequest implements HttpTask.Request {
    public final HttpMethod method;
    public final String url;
    public final byte[] body;
    public final Map headers;
    public final int timeoutSeconds;
    public final GlobalRequestListener callback;

    public HttpRequest(HttpMethod method, String url, byte[] body, Map headers, int timeoutSeconds, GlobalRequestListener callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.timeoutSeconds = timeoutSeconds;
        this.callback = callback;
    }

    /**
     * Only status 200 reaches onSuccess; other 2xx codes, any non-2xx code and a null connection
     * all reach onFailure.
     */
    public void handleResponse(HttpURLConnection connection, boolean succeed) {
        // Stays -1 when the connection is null or getResponseCode throws, so the listener then
        // sees -1.
        int responseCode = -1;
        try {
            if (connection != null) {
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = null;
                    try {
                        is = connection.getInputStream();
                        if (null != is) {
                            String encoding = connection.getContentEncoding();
                            // Only an exact, case-sensitive "gzip" encoding is unwrapped; any
                            // other encoding is read as raw bytes.
                            if (encoding != null && TextUtils.equals(encoding, "gzip")) {
                                is = new GZIPInputStream(is);
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        is = null;
                    }
                    // Runs even when the stream could not be opened and is is null, and onSuccess
                    // is then called with whatever streamToString returns for null.
                    String result = NetworkUtil.streamToString(is, Charset.forName("utf-8"));
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                    // Returning here keeps the failure call below from also running.
                    return;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Reached for a null connection, any non-200 status, or any exception thrown above,
        // including one thrown by onSuccess itself.
        if (null != callback) {
            callback.onFailure(responseCode);
        }
    }
}
