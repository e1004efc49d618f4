/*
 * Executes the HttpTask's request on whatever thread runs it, using HttpURLConnection. GET and
 * POST share the same steps: open the URL, set the method and the connect timeout, copy the
 * headers, send, read the status and hand the connection to HttpRequest.handleResponse. Any
 * exception or error goes to HttpTask.fail instead, which reports onFailure(-1). POST also writes
 * the body, gzipping it when the Content-Encoding header asks for it. Only the connect timeout is
 * set, so reading the response uses the connection's default read timeout.
 */
package net.jalvovia;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class RequestRunnable implements Runnable {
    public final HttpTask task;

    public RequestRunnable(HttpTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Assumes the request is an HttpRequest; another Request type throws ClassCastException
        // here, outside the try, so it escapes run and no listener call is made.
        HttpTask.Request request = task.request;
        HttpTask.Request.HttpMethod method = ((HttpRequest) request).method;
        // A null method matches neither branch, so nothing is sent and no listener call is made.
        if (method == HttpTask.Request.HttpMethod.GET) {
            try {
                String url = ((HttpRequest) request).url;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                // The stored timeout is in seconds, so 10 becomes 10000 ms; 0 means no connect
                // timeout.
                connection.setConnectTimeout(((HttpRequest) task.request).timeoutSeconds * 1000);
                Map headers = ((HttpRequest) task.request).headers;
                if (headers != null && !headers.isEmpty()) {
                    // Header keys and values must be Strings; any other type fails the cast, and
                    // the request is reported through fail.
                    for (String key : (Set<String>) headers.keySet()) {
                        connection.setRequestProperty(key, (String) headers.get(key));
                    }
                }
                connection.connect();
                int responseCode = connection.getResponseCode();
                // The 2xx test only chooses the succeed flag; handleResponse itself treats only
                // 200 as success.
                if (responseCode >= 200 && responseCode < 300) {
                    ((HttpRequest) task.request).handleResponse(connection, true);
                } else {
                    ((HttpRequest) task.request).handleResponse(connection, false);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                task.fail(null);
            }
        } else if (method == HttpTask.Request.HttpMethod.POST) {
            try {
                String url = ((HttpRequest) request).url;
                byte[] body = ((HttpRequest) request).body;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(((HttpRequest) task.request).timeoutSeconds * 1000);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                Map headers = ((HttpRequest) task.request).headers;
                if (headers != null && !headers.isEmpty()) {
                    for (String key : (Set<String>) headers.keySet()) {
                        connection.setRequestProperty(key, (String) headers.get(key));
                    }
                }
                // Opening the output stream connects the request, so every header must be set
                // before this line.
                OutputStream outputStream = connection.getOutputStream();
                // The body is compressed only when the caller asked for gzip encoding
                String contentEncoding = connection.getRequestProperty("Content-Encoding");
                // The comparison is exact and case-sensitive, so "GZIP" sends the body
                // uncompressed.
                if (!TextUtils.isEmpty(contentEncoding) && "gzip".equals(contentEncoding)) {
                    outputStream.write(task.gzip(body));
                } else {
                    // A request that has no body (the ad config request when its body could not be
                    // encrypted) is sent empty.
                    outputStream.write(body != null ? body : new byte[0]);
                }
                // flush pushes the buffered bytes; getResponseCode then completes the send and
                // reads the status.
                outputStream.flush();
                int responseCode = connection.getResponseCode();
                if (responseCode >= 200 && responseCode < 300) {
                    ((HttpRequest) task.request).handleResponse(connection, true);
                } else {
                    ((HttpRequest) task.request).handleResponse(connection, false);
                }
            } catch (Exception | Error e) {
                // Unlike the GET branch, the exception is not printed, but the listener still gets
                // onFailure(-1).
                task.fail(null);
            }
        }
    }
}
