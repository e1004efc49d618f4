/*
 * Holds a URL, body, parameter map and callback, and when run makes a single ApiClient.post with
 * them, so the request can run off the calling thread, for example through BackgroundExecutor. It
 * makes no retry and ignores the boolean that post returns.
 */
package app.net.async;

import java.util.Map;
import network.http.client.core.ApiClient;

public final class MapPostTask implements Runnable {
    public final String url;
    public final String body;
    public final Map params;
    public final Callback2 callback;

    public MapPostTask(String url, String body, Map params, Callback2 callback) {
        this.url = url;
        this.body = body;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
         String url = this.url;
         String body = this.body;
         Map params = this.params;
         Callback2 callback = this.callback;
        ApiClient.post(url, body, params, callback);
    }
}
