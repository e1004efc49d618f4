/*
 * Sends a JSON POST synchronously through one shared OkHttp client and reports the outcome twice,
 * through the Callback2 it is given and through its boolean result. The body goes out with the
 * JSON media type and each header is added as given. The whole response text is read before the
 * callback runs, so the callback always sees the complete answer, and try-with-resources closes
 * the response after the callback returns.
 */
package network.http.client.core;

import app.net.async.Callback2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking JSON POST for the account and time requests; run it off the main thread.
 */
public class ApiClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every call, so connections are pooled. A call waits at most 15 s to connect and 15
     * s for each read; past that, execute or the body read throws IOException and post reports -1.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Posts body with the given headers. A 2xx answer goes to onSuccess with the response text
     * and returns true; anything else goes to onFail with the status (or -1 when no answer came)
     * and returns false.
     */
    public static boolean post(String url, String body, Map<String, String> headers, Callback2 callback) {
        // A null body is sent as an empty one.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body == null ? "" : body));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            // The body is read before the status check, so an error answer is consumed too,
            // although onFail receives the status message and not this text.
            String text = response.body() == null ? "" : response.body().string();
            if (response.isSuccessful()) {
                callback.onSuccess(text);
                return true;
            }
            callback.onFail(response.code(), response.message());
            return false;
        } catch (IOException e) {
            // Connection failures, timeouts and failures while reading the body all land here,
            // with -1 because no status is known.
            callback.onFail(-1, e.getMessage());
            return false;
        }
    }
}
