/*
 * Posts one painting-progress tracking event with where the picture was opened from, its item id,
 * the action and the progress value, on top of the client's common form parameters. The post is
 * synchronous, so run must be called off the main thread.
 */
package app.net.colorapi;

import app.files.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;

public class PaintTrackRequest implements Runnable {

    public final ColorApiClient service;

    public final String openFrom;
    public final String itemId;
    public final String action;
    public final int progress;

    public PaintTrackRequest(ColorApiClient service, String openFrom, String itemId, String action, int progress) {
        this.service = service;
        this.openFrom = openFrom;
        this.itemId = itemId;
        this.action = action;
        this.progress = progress;
    }

    @Override
    public void run() {
        // progress is sent as its decimal text, e.g. 75 becomes "75".
        FormBody body = service.commonFormParams()
                .add("open_from", StringUtils.orEmpty(openFrom))
                .add("item_id", StringUtils.orEmpty(itemId))
                .add("action", StringUtils.orEmpty(action))
                .add("progress", StringUtils.orEmpty(String.valueOf(progress)))
                .build();
        try {
            ColorApiClient.getBaseUrl(service.context);
            service.postSync(body, "https://api.coloring.example/api" + "/v2/pictures/track_paint");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
