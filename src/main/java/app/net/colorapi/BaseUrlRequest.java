/*
 * Fetches the picture server's base URL and saves it in preferences under
 * current_obtain_server_base_url; run does blocking network I/O, so it must run off the main
 * thread.
 */
package app.net.colorapi;

import app.main.PrefsStore;

import java.io.IOException;

import org.json.JSONObject;

public class BaseUrlRequest implements Runnable {

    public final ColorApiClient service;

    public BaseUrlRequest(ColorApiClient service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            ColorApiClient.getBaseUrl(service.context);
            JSONObject obj = service.fetchJson("https://api.coloring.example/api" + "/v2/pictures/base_url");
            if (obj != null) {
                // optString returns an empty string when base_url is absent, and that value still
                // overwrites the stored one.
                String baseUrl = obj.optString("base_url");
                PrefsStore.prefs.setString(service.context, "current_obtain_server_base_url", baseUrl);
            } else {
                ColorApiClient.LOG.error("request result is null!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
