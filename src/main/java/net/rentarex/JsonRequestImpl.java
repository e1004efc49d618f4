/*
 * Holds one request's parameters and turns the finished HttpURLConnection into one callback.
 * handleResponse reads the body only for 2xx statuses and unpacks gzip when the server says so. It
 * disconnects any connection it was given before calling back. At most one of onSuccess or onFail
 * runs, and neither runs when callback is null.
 */
package net.rentarex;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One request run by RequestRunnable: type 1 is GET, 2 is POST with body. The answer goes to the
 * callback: a 2xx body as text to onSuccess, anything else to onFail with the status (-1 when
 * there was no connection).
 */
public final class JsonRequestImpl implements JsonRequest.Request {
    public final int requestType;
    public final String url;
    public final Map headers;
    public final String body;
    public final InstallCallback callback;

    public JsonRequestImpl(int requestType, String url, Map headers, String body, InstallCallback callback) {
        this.requestType = requestType;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
    }

    public void handleResponse(HttpURLConnection connection) {
        // Stays -1 when connection is null or when getResponseCode throws before a status is
        // known.
        int responseCode = -1;
        String text = null;
        if (connection != null) {
            try {
                responseCode = connection.getResponseCode();
                // Other statuses leave text null, so a 404 reaches onFail(404) and its error body
                // is never read.
                if (responseCode >= 200 && responseCode < 300) {
                    InputStream in = connection.getInputStream();
                    // TextUtils.equals accepts a null encoding; only the exact value "gzip"
                    // switches to GZIPInputStream.
                    if (TextUtils.equals(connection.getContentEncoding(), "gzip")) {
                        in = new GZIPInputStream(in);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    // Decoded as UTF-8 whatever charset the response declares.
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                // A read failure after a 2xx status throws away any partial text, so onFail gets
                // that 2xx code, for example 200.
                text = null;
            } finally {
                connection.disconnect();
            }
        }
        if (callback == null) {
            return;
        }
        // An empty 2xx body gives "", not null, so it still counts as a success.
        if (text != null) {
            callback.onSuccess(text);
        } else {
            callback.onFail(responseCode);
        }
    }
}
