/*
 * Performs one blocking HTTP request on the calling thread and hands the outcome to a newly
 * started thread. A null method keeps the connection's default GET; a non-null method sets a JSON
 * content type and enables output, and a non-null body is written as UTF-8 with a fixed length. A
 * 200 body goes to ExpiredDateUpdater, and any other code or thrown error goes to ErrorNotifier,
 * in both cases only when a listener is given. The started thread, or null, ends up in threads[0].
 */
package app.analytics.event;

import android.net.TrafficStats;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONObject;

import app.core.ThemeHelper;

public final class HttpRequestTask implements Runnable {
    /**
     * One-element out-parameter; run writes slot 0 at its end, so a null or empty array makes run
     * throw there.
     */
    public final Thread[] threads;
    public final String url;
    public final String method;
    public final JSONObject body;
    public final RequestCallback listener;
    /**
     * Milliseconds, used as both connect and read timeout; for HttpURLConnection, 0 means wait
     * without limit.
     */
    public final int timeout;

    public HttpRequestTask(Thread[] threads, String url, String method, JSONObject body, RequestCallback listener, int timeout) {
        this.threads = threads;
        this.url = url;
        this.method = method;
        this.body = body;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        Thread[] threads = this.threads;
        String url = this.url;
        String method = this.method;
        JSONObject body = this.body;
        RequestCallback listener = this.listener;
        int timeout = this.timeout;
        HttpURLConnection connection = null;
        Thread callbackThread = null;
        String response = "";
        int responseCode = -1;
        // Tags this thread's network traffic for TrafficStats accounting on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            TrafficStats.setThreadStatsTag(10000);
        }

        try {
            ThemeHelper.logDebug("EmbedClient: Making request to: " + url);
            // Appending "" turns a null url into the text "null", so new URL throws
            // MalformedURLException; the catch below then passes it on with responseCode -1.
            URL requestUrl = new URL(url + "");
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            StringBuilder logBuilder;
            if (body != null) {
                connection.setDoInput(true);
            }

            if (method != null) {
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestMethod(method);
                connection.setDoOutput(true);
            }

            if (body != null) {
                String json = body.toString();
                ThemeHelper.logDebug("EmbedClient: " + method + " SEND JSON: " + json);
                byte[] bytes = json.getBytes("UTF-8");
                // Must come before getOutputStream. It sends a Content-Length instead of
                // buffering, so a 42-byte JSON declares length 42.
                connection.setFixedLengthStreamingMode(bytes.length);
                connection.getOutputStream().write(bytes);
            }

            // Blocks until headers arrive or the read timeout ends, and throws on network failure,
            // leaving responseCode at -1.
            responseCode = connection.getResponseCode();
            ThemeHelper.logDebug("EmbedClient: After con.getResponseCode to: " + url);
            InputStream stream;
            Scanner scanner;
            // Any code other than 200, including other 2xx codes, takes this failure path.
            if (responseCode != 200) {
                ThemeHelper.logDebug("EmbedClient: Failed request to: " + url);
                // The error stream is null when the server sent no body. For codes of 400 and
                // above, getInputStream then throws, so control moves to the catch block and its
                // ErrorNotifier runs instead of the one below.
                stream = connection.getErrorStream();
                if (stream == null) {
                    stream = connection.getInputStream();
                }

                if (stream != null) {
                    // The \A delimiter makes the Scanner return the whole stream as one token; an
                    // empty body has no token, and the text stays as it was.
                    scanner = (new Scanner(stream, "UTF-8")).useDelimiter("\\A");
                    String errorBody = response;
                    if (scanner.hasNext()) {
                        errorBody = scanner.next();
                    }

                    scanner.close();
                    ThemeHelper.logDebug("EmbedClient: " + method + " RECEIVED JSON: " + errorBody);
                } else {
                    ThemeHelper.logDebug("EmbedClient: " + method + " HTTP Code: " + responseCode + " No response body!");
                }

                if (listener != null) {
                    callbackThread = new Thread(new ErrorNotifier(listener, responseCode, (String) null, (Throwable) null));
                    callbackThread.start();
                }
            } else {
                ThemeHelper.logDebug("EmbedClient: Successfully finished request to: " + url);
                stream = connection.getInputStream();
                Scanner responseScanner = (new Scanner(stream, "UTF-8")).useDelimiter("\\A");
                response = "";
                if (responseScanner.hasNext()) {
                    response = responseScanner.next();
                }

                responseScanner.close();
                logBuilder = (new StringBuilder()).append("EmbedClient: ");
                ThemeHelper.logDebug(logBuilder.append(method == null ? "GET" : method).append(" RECEIVED JSON: ").append(response).toString());
                if (listener != null) {
                    Thread successThread = new Thread(new ExpiredDateUpdater(listener, response));
                    successThread.start();
                    callbackThread = successThread;
                }
            }
        } catch (Throwable error) {
            // Refused connections and unresolved hosts only get a warning. Other errors are logged
            // with a stack trace when forceLog is set or the "Embed" tag is loggable at level 6,
            // which is Log.ERROR.
            if (!(error instanceof ConnectException) && !(error instanceof UnknownHostException)) {
                String message = "EmbedClient: " + method + " Error thrown from network stack. ";
                if (ThemeHelper.forceLog || Log.isLoggable("Embed", 6)) {
                    Log.e("Embed", message, error);
                }
            } else {
                ThemeHelper.logWarn("EmbedClient: Could not send last request, device is offline. Throwable: " + error.getClass().getName());
            }

            if (listener != null) {
                callbackThread = new Thread(new ErrorNotifier(listener, responseCode, (String) null, error));
                callbackThread.start();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

        // Also reached after the catch; threads[0] is null when no listener was given.
        threads[0] = callbackThread;
    }
}
