/*
 * Keeps the list of recommended picture tags in a preference store and refreshes it from a web
 * service only once the cache window has passed. loadTags parses the cached JSON into TagInfo
 * objects, falls back to bundled defaults when nothing is cached, and calls refreshTags when a
 * cache exists or cannot be parsed. refreshTags does the HTTP request on a new thread. A new tag
 * array is stored by saveTags and announced on the EventBus. Results reach an optional callback
 * through postLoaded or postError, which post runnables to ThemeHelper.mainHandler.
 */
package app.tags;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.WorkerThread;

import app.net.colorapi.ColorApiClient;
import app.net.colorapi.PictureApi;
import app.model.extra.ArtworkModel;
import app.coloring.util.DefaultTags;
import app.main.AppInfo;
import app.core.ThinkLog;
import app.core.PreferenceStorage;
import app.core.ThemeHelper;
import app.files.DeviceUtils;
import app.files.StringUtils;
import app.log.LogMessages;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsController {
    
    public static final ThinkLog logger = ThinkLog.forTag("TagsController");
    
    /**
     * Fallback for a missing VersionTag, so before any save the value passed on as
     * last_version_tag is null.
     */
    public static final String defaultVersionTag = (String) null;
    
    public static TagsController instance = null;
    
    public Context context = null;
    
    /**
     * Store named TagsRecommend holding TagsData (a JSON array string), RefreshedTimeStamp,
     * VersionTag, Region and Highlight.
     */
    public PreferenceStorage preferences;

    /**
     * Invoked by TagLoadedRunnable with a freshly reloaded list once a refresh finishes or is
     * skipped.
     */
    public interface TagsCallback {
        void success(List<TagInfo> resultTags);
    }

    public TagsController(Context appContext) {
        this.context = appContext;
        this.preferences = new PreferenceStorage("TagsRecommend");
    }

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static TagsController getInstance(Context context) {
        if (instance == null) {
            synchronized (TagsController.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, since the
                    // singleton lives in a static field.
                    instance = new TagsController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        this.preferences.clear(this.context);
    }

    /**
     * Each element lacking tag_id or display_name is logged and skipped, so three cached objects
     * with one missing display_name give a two-item list. A non-empty or unparseable cache
     * triggers refreshTags without a callback, and its time check decides whether any network call
     * happens. An empty cache returns the defaults with no refresh.
     */
    public CopyOnWriteArrayList<TagInfo> loadTags() {
        boolean needRefresh = false;
        CopyOnWriteArrayList<TagInfo> list = new CopyOnWriteArrayList<>();
        try {
            JSONArray tagsArray = new JSONArray(this.preferences.getString(this.context, "TagsData", "[]"));
            if (tagsArray.length() != 0) {
                for (int i = 0; i < tagsArray.length(); i++) {
                    JSONObject tagObject = tagsArray.getJSONObject(i);
                    // Stays null if either getString throws, which keeps a half-filled TagInfo out
                    // of the list.
                    TagInfo tagInfo = null;
                    try {
                        TagInfo tagInfo2 = new TagInfo();
                        tagInfo2.tagId = tagObject.getString("tag_id");
                        tagInfo2.displayName = tagObject.getString("display_name");
                        tagInfo = tagInfo2;
                    } catch (JSONException e) {
                        logger.errorWithException("JSONException", e);
                    }
                    if (tagInfo != null) {
                        list.add(tagInfo);
                    }
                }
                needRefresh = true;
            } else {
                // nothing cached yet: fall back to the bundled default tags
                list = DefaultTags.loadDefaultTags(this.context);
            }
        } catch (JSONException e2) {
            // Reached when the stored string is not a JSON array or an element is not an object;
            // items added before the failure stay in the returned list.
            logger.errorWithException("JSONException", e2);
            needRefresh = true;
        }
        if (needRefresh) {
            // Only the time check runs on this thread; any request runs on a new thread, so
            // loadTags returns at once.
            refreshTags(null);
        }
        return list;
    }

    @WorkerThread
    public void refreshTags(TagsCallback callback) {
        // Defaults to 0 when never saved, which makes the elapsed time far exceed the window and
        // forces a refresh. A stored time at or after now, as after the clock moves back, also
        // forces one.
        long lastRefreshTime = this.preferences.getLong(this.context, "RefreshedTimeStamp", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // cached tags stay valid for one day
        if (currentTimeMillis <= lastRefreshTime || currentTimeMillis - lastRefreshTime >= 86400000) {
            logger.trace("Refresh tags data from server");
            new Thread(new Runnable() {
                public void run() {
                    ColorApiClient pictureApi = ColorApiClient.getInstance(TagsController.this.context);
                    StringBuilder urlBuilder = new StringBuilder();
                    ColorApiClient.getBaseUrl(pictureApi.context);
                    String str = TagsController.defaultVersionTag;
                    // The stored VersionTag goes out as last_version_tag, and a 304 reply is
                    // handled below as not modified. The locale is sent as language_COUNTRY.
                    Uri uri = Uri.parse(urlBuilder.append("https://service.example/api").append("/v2/pictures/tags").toString()).buildUpon().appendQueryParameter("product_code", StringUtils.orEmpty("Aldazo")).appendQueryParameter("region", StringUtils.orEmpty(AppInfo.getRegion(TagsController.this.context))).appendQueryParameter("last_version_tag", StringUtils.orEmpty(TagsController.this.preferences.getString(TagsController.this.context, "VersionTag", str))).appendQueryParameter("device_uuid", StringUtils.orEmpty(DeviceUtils.getAndroidId(TagsController.this.context))).appendQueryParameter("language", StringUtils.orEmpty(ThemeHelper.getLocale().getLanguage() + "_" + ThemeHelper.getLocale().getCountry())).appendQueryParameter("device_model", StringUtils.orEmpty(Build.MODEL)).appendQueryParameter("os_version", StringUtils.orEmpty(Build.VERSION.RELEASE)).appendQueryParameter("app_version", StringUtils.orEmpty("1.8.8")).appendQueryParameter("app_version_code", String.valueOf(28946)).appendQueryParameter("install_days", AppInfo.getDaysSinceInstall(TagsController.this.context)).build();
                    logger.debug(LogMessages.startBuilder("get tags data of url: ").append(uri.toString()).toString());
                    Request request = new Request.Builder().url(uri.toString()).build();
                    OkHttpClient httpClient = new OkHttpClient();
                    try {
                        // execute blocks this background thread and throws IOException on network
                        // failure, which the outer catch reports.
                        Response response = httpClient.newCall(request).execute();
                        // Not modified only restarts the cache window by saving the current time;
                        // cached tags stay, and the callback hears that loading finished.
                        if (response.code() == 304) {
                            TagsController.logger.info("Tags data not modified");
                            TagsController.this.preferences.putLong(TagsController.this.context, "RefreshedTimeStamp", System.currentTimeMillis());
                            TagsController.postLoaded(TagsController.this, callback);
                        } else if (!response.isSuccessful()) {
                            TagsController.postError(TagsController.this, callback, "response not successful");
                        } else if (response.code() != 200) {
                            TagsController.logger.error("Get tags data from server failed, response.code()= " + response.code());
                            try {
                                ResponseBody body = response.body();
                                if (body == null) {
                                    TagsController.logger.error("ResponseBody is null");
                                    // Returns without posting, so a supplied callback gets neither
                                    // a loaded nor an error notice for this refresh.
                                    return;
                                }
                                JSONObject errorJson = new JSONObject(body.string());
                                int i = errorJson.getInt("error_code");
                                TagsController.logger.error("Get tags data failed, errorCode: " + i);
                                TagsController.postError(TagsController.this, callback, "Error Code: " + i);
                            } catch (JSONException e) {
                                TagsController.logger.errorWithException("JSONException when get tags data", e);
                                TagsController.postError(TagsController.this, callback, e.getMessage());
                            } catch (IllegalStateException e2) {
                                TagsController.logger.errorWithException("IllegalStateException when get tags data", e2);
                                TagsController.postError(TagsController.this, callback, e2.getMessage());
                            }
                        } else {
                            TagsController.logger.info("Get tags data succeeded");
                            try {
                                ResponseBody body = response.body();
                                if (body == null) {
                                    TagsController.logger.error("ResponseBody is null");
                                    return;
                                }
                                JSONObject responseJson = new JSONObject(body.string());
                                TagsController.logger.debug(responseJson.toString());
                                // All three keys are required; a missing one throws JSONException,
                                // nothing is saved, and an error is posted.
                                String versionTag = responseJson.getString("version_tag");
                                String region = responseJson.getString("region");
                                JSONArray tagsArray = responseJson.getJSONArray("tags");
                                // An empty array leaves the cache and timestamp untouched, so the
                                // next refreshTags call contacts the server again, yet the
                                // callback is still told loading finished.
                                if (tagsArray != null && tagsArray.length() > 0) {
                                    TagsController.saveTags(TagsController.this, tagsArray, versionTag, region);
                                    // Posted only after saveTags has written the new data.
                                    EventBus.getDefault().post(new ArtworkModel());
                                }
                                // TagLoadedRunnable calls loadTags, so the callback sees the tags
                                // just saved.
                                TagsController.postLoaded(TagsController.this, callback);
                            } catch (JSONException e3) {
                                TagsController.logger.errorWithException("JSONException when get tags data", e3);
                                TagsController.postError(TagsController.this, callback, e3.getMessage());
                            } catch (IllegalStateException e4) {
                                TagsController.logger.errorWithException("IllegalStateException when get tags data", e4);
                                TagsController.postError(TagsController.this, callback, e4.getMessage());
                            }
                        }
                    } catch (IOException e5) {
                        // Connection failures and body read failures from body.string() both end
                        // here.
                        TagsController.logger.errorWithException("==> onFailure, get tags data from server failed", e5);
                        TagsController.postError(TagsController.this, callback, e5.getMessage());
                    }
                }
            }).start();
            // Returns at once; the callback is reached later from the background thread via the
            // handler.
            return;
        }
        logger.info("Last refresh time is within cache period, no need to do refresh.");
        // Inside the window no request is made, but the callback still receives the cached tags.
        postLoaded(this, callback);
    }

    /**
     * A null callback posts nothing, which keeps loadTags' own refresh silent; otherwise the
     * runnable goes to ThemeHelper.mainHandler, off the network thread.
     */
    public static void postLoaded(TagsController controller, TagsCallback callback) {
        if (controller == null) {
            throw null;
        } else if (callback != null) {
            ThemeHelper.mainHandler.post(new TagLoadedRunnable(controller, callback));
        }
    }

    /**
     * Same null handling as postLoaded, carrying the message into TagErrorRunnable.
     */
    public static void postError(TagsController controller, TagsCallback callback, String str) {
        if (controller == null) {
            throw null;
        } else if (callback != null) {
            ThemeHelper.mainHandler.post(new TagErrorRunnable(controller, callback, str));
        }
    }

    /**
     * Reads Highlight, defaulting to true, and writes it back, so the flag ends up stored even if
     * it was never set. The other keys are overwritten with the raw tags JSON, the current time,
     * str as VersionTag and str2 as Region.
     */
    public static void saveTags(TagsController controller, JSONArray tagsArray, String str, String str2) {
        boolean highlight = controller.preferences.getBoolean(controller.context, "Highlight", true);
        controller.preferences.putString(controller.context, "TagsData", tagsArray.toString());
        controller.preferences.putLong(controller.context, "RefreshedTimeStamp", System.currentTimeMillis());
        controller.preferences.putString(controller.context, "VersionTag", str);
        controller.preferences.putString(controller.context, "Region", str2);
        controller.preferences.putBoolean(controller.context, "Highlight", highlight);
    }
}
