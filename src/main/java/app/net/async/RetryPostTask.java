/*
 * Runs a POST with retries. Success goes straight to the caller's callback, while failures
 * reported during attempts are dropped. The caller hears of a failure only once, from the final
 * exception or after the loop ends.
 */
package app.net.async;

import app.core.ThemeHelper;
import network.http.client.core.ApiClient;

/**
 * Posts the body up to three times, pausing 100 ms between attempts.
 */
public final class RetryPostTask implements Runnable {
    public final String url;
    public final String body;
    public final Callback2 callback;

    public RetryPostTask(String url, String body, Callback2 callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = this.url;
        String body = this.body;
        Callback2 callback = this.callback;

        // Keeps any per-attempt onFail from ApiClient away from the caller; only onSuccess passes
        // through.
        ForwardingCallback forwardingCallback = new ForwardingCallback(callback);

        int attempt = 0;
        while (attempt < 3) {
            attempt++;
            try {
                boolean ret = ApiClient.post(url, body, null, forwardingCallback);
                // A true return ends the task; a false return falls through to the pause and the
                // next attempt.
                if (ret) {
                    return;
                }
            } catch (Exception e) {
                ThemeHelper.logError("Post:" + url + " Retry:" + attempt + " Error:" + e.getMessage());
                // An exception on the third attempt reports its message with code 0; earlier
                // exceptions are only logged.
                if (attempt == 3) {
                    callback.onFail(0, e.getMessage());
                    return;
                }
            }
            try {
                // This also runs after a third attempt that returned false, adding a last 100 ms
                // pause before the loop exits.
                Thread.sleep(100L);
            } catch (InterruptedException e1) {
                // The interruption is printed and swallowed, so the remaining attempts still run.
                e1.printStackTrace();
            }
        }
        // Reached after three false returns; it reports code 0 with an empty message.
        callback.onFail(0, "");
    }
}
