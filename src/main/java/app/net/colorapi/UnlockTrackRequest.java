/*
 * Posts one picture-unlock tracking event carrying the item id and where it was opened from, after
 * the client's common form parameters. The post is synchronous, so run must not be called on the
 * main thread; an IOException is printed and the event is lost.
 */
package app.net.colorapi;

import app.files.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;

public class UnlockTrackRequest implements Runnable {

    public final ColorApiClient service;

    public final String itemId;
    public final String openFrom;

    public UnlockTrackRequest(ColorApiClient service, String itemId, String openFrom) {
        this.service = service;
        this.itemId = itemId;
        this.openFrom = openFrom;
    }

    @Override
    public void run() {
        FormBody body = service.commonFormParams()
                .add("item_id", StringUtils.orEmpty(itemId))
                .add("open_from", StringUtils.orEmpty(openFrom))
                .build();
        try {
            ColorApiClient.getBaseUrl(service.context);
            service.postSync(body, "https://api.coloring.example/api" + "/v2/track/track_unlock_picture");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
