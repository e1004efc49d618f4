/*
 * Downloads the gallery's top-banner configuration and caches the whole JSON reply as text in
 * preferences under gallery_top_banner_data. run blocks on the network, so it belongs on a
 * background thread.
 */
package app.net.colorapi;

import android.net.Uri;

import app.main.PrefsStore;

import java.io.IOException;

import org.json.JSONObject;

public class TopBannerRequest implements Runnable {

    public final ColorApiClient service;

    public TopBannerRequest(ColorApiClient service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            ColorApiClient.getBaseUrl(service.context);

            Uri.Builder builder =
                    Uri.parse("https://api.coloring.example/api/v2/config").buildUpon()
                            .appendPath("main_top_banners");
            // Common query parameters are appended before support_version, so both end up in the
            // same query string.
            service.appendCommonQuery(builder);
            builder.appendQueryParameter("support_version", "1");

            String chineseContent = builder.build().toString();

            JSONObject obj = service.fetchJson(chineseContent);
            // A null reply is logged and the previously cached banner data is left in place.
            if (obj != null) {
                PrefsStore.prefs.setString(service.context, "gallery_top_banner_data", obj.toString());
            } else {
                ColorApiClient.LOG.error("request result is null!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
