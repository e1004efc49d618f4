/*
 * Sends one ad-view tracking event to the server. run merges the client's common form parameters
 * with the item, ad source, ad type and placement fields and posts them synchronously, so it
 * blocks and belongs on a background thread.
 */
package app.net.colorapi;

import app.files.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;

public class AdsTrackRequest implements Runnable {

    public final ColorApiClient service;

    public final String itemId;
    public final String adsSource;
    public final String adsType;
    public final String place;

    public AdsTrackRequest(ColorApiClient service, String itemId, String adsSource, String adsType, String place) {
        this.service = service;
        this.itemId = itemId;
        this.adsSource = adsSource;
        this.adsType = adsType;
        this.place = place;
    }

    @Override
    public void run() {
        FormBody body = service.commonFormParams()
                .add("item_id", StringUtils.orEmpty(itemId))
                .add("ads_source", StringUtils.orEmpty(adsSource))
                .add("ads_type", StringUtils.orEmpty(adsType))
                .add("place", StringUtils.orEmpty(place))
                .build();
        try {
            ColorApiClient.getBaseUrl(service.context);
            // The response is not inspected; an IOException is only printed, so a lost event is
            // never retried.
            service.postSync(body, "https://api.coloring.example/api" + "/v2/track/track_view_ads");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
