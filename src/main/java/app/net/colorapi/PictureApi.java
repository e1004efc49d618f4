/*
 * Builds picture-list URLs and sends like, dislike and usage-tracking data through the shared
 * ColorApiClient, held in a lazily created instance. URL getters start from the pictures endpoint,
 * add a path or a tag, then append the common query parameters. Like and dislike run
 * postItemAction through BackgroundExecutor, and each tracking method starts a new Thread with a
 * request object built from the client and its arguments.
 */
package app.net.colorapi;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.async.BackgroundExecutor;

public class PictureApi {
    public ColorApiClient api;
    public static PictureApi instance;

    /**
     * Uses the same double-checked creation as ColorApiClient.getInstance, and wraps that client's
     * single instance.
     */
    public static PictureApi getInstance(Context context) {
        if (instance == null) {
            synchronized (PictureApi.class) {
                if (instance == null) {
                    instance = new PictureApi(context);
                }
            }
        }
        return instance;
    }

    public PictureApi(Context context) {
        api = ColorApiClient.getInstance(context);
    }

    public String getDailyRecommendUrl() {
        Uri targetUrl = Uri.parse(api.getPicturesUrl());
        Uri.Builder builder = targetUrl.buildUpon().appendPath("daily_recommend");
        api.appendCommonQuery(builder);
        // Appended after the common parameters, so exclude_today=true comes last in the query.
        builder.appendQueryParameter("exclude_today", String.valueOf(true));
        return builder.build().toString();
    }

    public String getDailyUrl() {
        Uri targetUrl = Uri.parse(api.getPicturesUrl());
        Uri.Builder builder = targetUrl.buildUpon().appendPath("daily");
        api.appendCommonQuery(builder);
        return builder.build().toString();
    }

    /**
     * The tag goes in as a query parameter on the pictures endpoint itself, with no extra path;
     * tag "cats" gives .../v2/pictures?tag=cats&support_level=1 and so on.
     */
    public String getTagUrl(String tag) {
        Uri targetUrl = Uri.parse(api.getPicturesUrl());
        Uri.Builder builder = targetUrl.buildUpon();
        builder.appendQueryParameter("tag", tag);
        api.appendCommonQuery(builder);
        return builder.build().toString();
    }

    /**
     * 向服务器POST一个用户dislike数据
     *
     */
    public void dislikePicture(@NonNull String tag, @Nullable String itemId) {
        if (api!= null) {
            // A null itemId is sent as an empty item_id, and the tag travels in the action field.
            String requestItemId = itemId == null ? "" : itemId;
            String targetUrl = ColorApiClient.getBaseUrl(api.context) + "/v2/pictures/dislike_pic";
            // postItemAction blocks on the network, so it is moved off the calling thread.
            BackgroundExecutor.runInBackground(() -> api.postItemAction(requestItemId, tag, targetUrl));
        }
    }

    /**
     * 向服务器POST一个用户like数据
     *
     */
    public void likePicture(@NonNull String tag, @Nullable String itemId) {
        if (api!= null) {
            String requestItemId = itemId == null ? "" : itemId;
            String targetUrl = ColorApiClient.getBaseUrl(api.context) + "/v2/pictures/like_pic";
            BackgroundExecutor.runInBackground(() -> api.postItemAction(requestItemId, tag, targetUrl));
        }
    }

    public void trackPaintToolUsage(String itemId, @NonNull String toolType, int remainCount, @NonNull String page) {
        ColorApiClient.LOG.debug("post trackPaintToolUsage data to server, itemId: " + itemId + " toolType:" + toolType
                + " remainCount:" + remainCount);
        // Each call starts its own thread and returns nothing to the caller.
        new Thread(new ToolTrackRequest(api, itemId, toolType, remainCount, page)).start();
    }

    public void trackPaintViewRewardAds(String itemId, @NonNull String adsSource, @NonNull String fromPage) {
        ColorApiClient.LOG.debug("post trackPaintViewRewardAds data to server, itemId: " + itemId + " ads_source:" + adsSource);
        // The ad type is fixed to "reward_video"; only the source and page vary.
        new Thread(new AdsTrackRequest(api, itemId, adsSource, "reward_video", fromPage)).start();
    }

    public void postTrackData(String itemId, String action, int progress, @NonNull String fromPage) {
        ColorApiClient.LOG.debug("post data to server");
        new Thread(new PaintTrackRequest(api, fromPage, itemId, action, progress)).start();
    }
}
