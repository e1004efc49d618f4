/*
 * Posts one tool-use tracking event: item id, tool type, the remaining count and the open source,
 * added after the client's common form parameters. The post is synchronous and blocks the calling
 * thread.
 */
package app.net.colorapi;

import app.files.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;

public class ToolTrackRequest implements Runnable {

    public final ColorApiClient service;

    public final String itemId;
    public final String toolType;
    public final int remainCount;
    public final String openFrom;

    public ToolTrackRequest(ColorApiClient service, String itemId, String toolType, int remainCount, String openFrom) {
        this.service = service;
        this.itemId = itemId;
        this.toolType = toolType;
        this.remainCount = remainCount;
        this.openFrom = openFrom;
    }

    @Override
    public void run() {
        // remain_count is the int converted to decimal text, e.g. 0 becomes "0"; it is the one
        // field not routed through StringUtils.orEmpty.
        FormBody body = service.commonFormParams()
                .add("item_id", StringUtils.orEmpty(itemId))
                .add("tool_type", StringUtils.orEmpty(toolType))
                .add("remain_count", String.valueOf(remainCount))
                .add("open_from", StringUtils.orEmpty(openFrom))
                .build();
        try {
            ColorApiClient.getBaseUrl(service.context);
            service.postSync(body, "https://api.coloring.example/api" + "/v2/track/track_tool_action");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
