/*
 * Sends requests to a remote picture API over OkHttp through one lazily created instance that
 * keeps the application context. Form bodies and query strings are built from region, locale, OS
 * release, fixed app version values, install days and, when isCursorUpdateEnabled allows it, a
 * day-range cursor. Synchronous posts and GETs pass their responses to parseResponse, which yields
 * a JSONObject or null. Asynchronous calls are enqueued with the caller's callbacks or with
 * CursorCheckCallback, and the user-profile call is kept in profileCall.
 */
package app.net.colorapi;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

import app.challenge.DayRangeTracker;
import app.core.AsyncTaskRunner;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.files.StringUtils;
import app.log.LogMessages;
import app.main.AppInfo;
import app.main.PrefsStore;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.KeyParts;
import app.remoteconfig.RemoteConfigBase;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的管理类，做成全局单例
 */
public class ColorApiClient {

    /**
     * PictureApi also logs through this logger.
     */
    public static final ThinkLog LOG = ThinkLog.forClass(ColorApiClient.class);
    public final OkHttpClient client;
    public Call pendingCall;
    public final Context context;
    /**
     * Created by getInstance under the class lock and then reused by every caller, PictureApi
     * included.
     */
    public static ColorApiClient instance;
    /**
     * Holds the user-profile call most recently started by requestUserProfile; each new request
     * replaces it.
     */
    public Call profileCall;

    /**
     * Returns the fixed base URL, to which endpoint paths such as /v2/user_profile are appended.
     */
    public static String getBaseUrl(Context context) {
        PrefsStore.prefs.getBoolean(context, "use_staging_server", false);
        return "https://api.service.example/api";
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that race on the first call from both constructing one. Only the first caller's
     * context is used.
     */
    public static ColorApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ColorApiClient.class) {
                if (instance == null) {
                    instance = new ColorApiClient(context);
                }
            }
        }
        return instance;
    }

    public ColorApiClient(Context context) {
        client = new OkHttpClient();
        // The application context is kept instead of the passed one, so the long-lived instance
        // does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * PictureApi appends paths and query parameters to this pictures endpoint.
     */
    public String getPicturesUrl() {
        getBaseUrl(context);
        return "https://api.service.example/api/v2/pictures";
    }

    /**
     * 向服务器POST一个acton信息,和tag绑定
     *
     */
    public void postItemAction(String itemId, String action, String apiUrl) {
        // Same fields as commonFormParams, but item_id and action replace pseudo_user_id. Language
        // joins language and country, so Locale en/US gives en_US.
        FormBody.Builder commonFormParams = new FormBody.Builder();
        commonFormParams.add("item_id", StringUtils.orEmpty(itemId))
                .add("action", StringUtils.orEmpty(action))
                .add("region", StringUtils.orEmpty(AppInfo.getRegion(context)))
                .add("language", StringUtils.orEmpty(ThemeHelper.getLocale().getLanguage() + "_" + ThemeHelper.getLocale().getCountry()))
                .add("track_uid", StringUtils.orEmpty(""))
                .add("os_version", StringUtils.orEmpty(Build.VERSION.RELEASE))
                .add("app_version", StringUtils.orEmpty("1.8.8"))
                .add("app_version_code", String.valueOf(28946))
                .add("install_days", AppInfo.getDaysSinceInstall(context))
                .add("platform", "android");
        // With 5 open days the cursor field is "day-range-5".
        if (isCursorUpdateEnabled()) {
            commonFormParams.add("cursor", getDayRange(DayRangeTracker.getOpenDays(context)));
        }
        FormBody body = commonFormParams.build();
        // An IOException from postSync is printed and dropped, and the parsed reply is discarded,
        // so callers learn nothing of the outcome.
        try {
            postSync(body, apiUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The task runs through AsyncTaskRunner, and the callback gets the result in onPostExecute on
     * the main thread.
     */
    public void fetchTrackId(@NonNull final StringCallback callback) {
        TrackIdFetchTask trackIdFetchTask = new TrackIdFetchTask(context, callback);
        AsyncTaskRunner.executeTask(trackIdFetchTask, new Void[0]);
    }

    public static class TrackIdFetchTask
            extends AsyncTask<Void, Integer, String> {

        /**
         * A weak reference lets a pending task avoid keeping the context alive.
         */
        public final WeakReference<Context> contextRef;
        public final StringCallback callback;

        public TrackIdFetchTask(@NonNull Context context, @NonNull StringCallback callback) {
            super();
            this.contextRef = new WeakReference<Context>(context);
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... params) {
            // If the context has been collected, the callback still runs, with an empty string.
            if (contextRef == null || contextRef.get() == null) {
                return "";
            }
            Context context = contextRef.get();
            AppInfo.getEmptyString();
            return StringUtils.orEmpty("");
        }

        @Override
        public void onPostExecute(String trackUid) {
            super.onPostExecute(trackUid);
            callback.onResult(trackUid);
        }
    }

    /**
     * 从服务器拉取用户的信息
     *
     */
    public void requestUserProfile(String trackUid) {
        Request.Builder requestBuilder = new Request.Builder();
        // Uri.Builder encodes the query values appended below.
        Uri userProfileUrl = Uri.parse(getBaseUrl(context) + "/v2/user_profile");

        Uri.Builder urlBuilder = userProfileUrl.buildUpon();
        urlBuilder.appendQueryParameter("track_uid", trackUid);
        // The same id is sent as both track_uid and pseudo_user_id.
        urlBuilder.appendQueryParameter("pseudo_user_id", trackUid);
        // The cursor is added here whether or not isCursorUpdateEnabled is true, unlike in the
        // form builders.
        urlBuilder.appendQueryParameter("cursor", getDayRange(DayRangeTracker.getOpenDays(context)));

        Request request = requestBuilder.url(urlBuilder.build().toString()).build();
        Call userProfileCall = client.newCall(request);
        // The call is stored before it is enqueued, and a later request overwrites it.
        profileCall = userProfileCall;
        userProfileCall.enqueue(new CursorCheckCallback(this));
    }

    /**
     * 向服务器提交用户偏好的tag列表
     *
     */
    public void requestUserPreference(String tagList, Callback callback, CallCallback callCallback, FormBody.Builder commonFormParams) {
        // The caller's builder, from commonFormParams or buildUserInfo, gains tag_list and is
        // built here, so it should not be reused.
        FormBody body = commonFormParams
                .add("tag_list", tagList)
                .build();
        Request.Builder requestBuilder = new Request.Builder();
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(context));
        sb.append("/v2/user_preference");
        Request request = requestBuilder.url(sb.toString()).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        // The call is handed over after enqueue, so the caller gets the Call handle while the
        // request may already be in flight.
        callCallback.onCall(call);
    }

    /**
     * Gives "day-range-" plus the count; 3 gives "day-range-3".
     */
    public final String getDayRange(int cursor) {
        String hyphen = "-";
        String day = "day-range";
        return day + hyphen + cursor;
    }

    /**
     * 同步POST数据
     *
     */
    public final void postSync(RequestBody body, String url) throws IOException {
        // Executes synchronously and blocks the calling thread, so it must run off the main
        // thread; PictureApi calls it through BackgroundExecutor.
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        Response execute = call.execute();
        // The parsed JSON is not returned; only I/O failures reach the caller as IOException.
        parseResponse(url, execute);
    }

    /**
     * 解析服务器返回的数据
     *
     */
    public final JSONObject parseResponse(@NonNull String url, @NonNull Response response) {
        // Returns null for a non-2xx status or a missing body. For other statuses it returns the
        // parsed body, or null if the body is not valid JSON.
        JSONObject responseJson = null;
        // isSuccessful covers 200–299, so 404 returns null here without reading the body.
        if (!response.isSuccessful()) {
            String msg = "response not successful:";
            LogMessages.logErrorToSink(msg, url, ColorApiClient.LOG);
            return null;
        }
        int code = response.code();
        // Only exactly 200 takes this branch; a 201 or 204 goes to the else branch and is read as
        // an error reply.
        if (code == 200) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    // body.string() reads the whole body and can be read only once.
                    responseJson = new JSONObject(body.string());
                    LOG.debug("post data succeeded: " + responseJson.toString());
                } catch (JSONException e) {
                    LOG.logThrowable(e);
                } catch (IOException e) {
                    LOG.logThrowable(e);
                }
            } else {
                String msg = "ResponseBody is null:";
                LogMessages.logErrorToSink(msg, url, ColorApiClient.LOG);
                return null;
            }
        } else {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    responseJson = new JSONObject(body.string());
                    // If error_code is absent, the JSONException is logged, but responseJson
                    // already holds the parsed object and is returned.
                    int error_code = responseJson.getInt("error_code");
                    LOG.error("post data failed, errorCode: " + error_code);

                } catch (JSONException e) {
                    LOG.logThrowable(e);
                } catch (IOException e) {
                    LOG.logThrowable(e);
                }
            } else {
                String msg = "ResponseBody is null:";
                LogMessages.logErrorToSink(msg, url, ColorApiClient.LOG);
                return null;
            }
        }
        return responseJson;
    }

    /**
     * Synchronous GET, like postSync, except that the parsed JSON is returned to the caller.
     */
    public JSONObject fetchJson(String url1) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url1)
                .build();
        Call call = okHttpClient.newCall(request);
        Response execute = call.execute();
        return parseResponse(url1, execute);
    }

    /**
     * Each call returns a fresh builder with empty track_uid and pseudo_user_id; callers such as
     * requestUserPreference add their own fields before building.
     */
    public FormBody.Builder commonFormParams() {
        ColorApiClient api = this;
        FormBody.Builder commonFormParams = new FormBody.Builder();
        commonFormParams.add("region", StringUtils.orEmpty(AppInfo.getRegion(api.context)))
                .add("language", StringUtils.orEmpty(ThemeHelper.getLocale().getLanguage() + "_" + ThemeHelper.getLocale().getCountry()))
                .add("track_uid", StringUtils.orEmpty(""))
                .add("pseudo_user_id", StringUtils.orEmpty(""))
                .add("os_version", StringUtils.orEmpty(Build.VERSION.RELEASE))
                .add("app_version", StringUtils.orEmpty("1.8.8"))
                .add("app_version_code", String.valueOf(28946))
                .add("install_days", AppInfo.getDaysSinceInstall(api.context))
                .add("platform", "android");
        if (api.isCursorUpdateEnabled()) {
            commonFormParams.add("cursor", api.getDayRange(DayRangeTracker.getOpenDays(api.context)));
        }
        return commonFormParams;
    }

    /**
     * Both checks must pass: the remote key app_UseCursorUpdate, passed true as its default, and
     * the stored install_before_cursor_update flag, which disables the cursor when set.
     */
    public final boolean isCursorUpdateEnabled() {
        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        KeyParts key = remoteConfig.createKey("app_UseCursorUpdate");
        return remoteConfig.getBooleanWithYesOrNo(key, true)
                && !PrefsStore.prefs.getBoolean(context, "install_before_cursor_update", false);
    }

    /**
     * Like commonFormParams, but trackId fills both id fields, and the builder goes to the
     * callback on the calling thread instead of being returned.
     */
    public void buildUserInfo(final FormBuilderCallback callback, final String trackId) {
        FormBody.Builder commonFormParams = new FormBody.Builder();
        commonFormParams.add("region", StringUtils.orEmpty(AppInfo.getRegion(context)))
                .add("language", StringUtils.orEmpty(ThemeHelper.getLocale().getLanguage() + "_" + ThemeHelper.getLocale().getCountry()))
                .add("track_uid", trackId)
                .add("pseudo_user_id", trackId)
                .add("os_version", StringUtils.orEmpty(Build.VERSION.RELEASE))
                .add("app_version", StringUtils.orEmpty("1.8.8"))
                .add("app_version_code", String.valueOf(28946))
                .add("install_days", AppInfo.getDaysSinceInstall(context))
                .add("platform", "android");
        if (isCursorUpdateEnabled()) {
            commonFormParams.add("cursor", getDayRange(DayRangeTracker.getOpenDays(context)));
        }
        callback.onBuilt(commonFormParams);
    }

    /**
     * 给请求URL追加公共的查询参数
     */
    public final void appendCommonQuery(Uri.Builder builder) {
        // Adds the parameters to the given builder in place, so the caller's path and parameters
        // stay and these follow them.
        builder.appendQueryParameter("support_level", String.valueOf(1));
        builder.appendQueryParameter("install_days", AppInfo.getDaysSinceInstall(context));
        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        builder.appendQueryParameter("fresh_user_unlock_vip",
                String.valueOf(remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_IsFreshUserUnlockVip"), false)));
        builder.appendQueryParameter("launch_times", String.valueOf(PrefsStore.getLaunchTimes(context)));
        builder.appendQueryParameter("language",
                StringUtils.orEmpty(ThemeHelper.getLocale().getLanguage() + "_" + ThemeHelper.getLocale().getCountry()));
        builder.appendQueryParameter("user_random_number", String.valueOf(PrefsStore.getUserRandomNumber(context)));
        // Sends an empty value when no deep link source id has been stored.
        builder.appendQueryParameter("deep_link_id", PrefsStore.prefs.getString(context, "deep_link_source_id", ""));
        builder.appendQueryParameter("platform", "android");
        if (isCursorUpdateEnabled()) {
            builder.appendQueryParameter("cursor", getDayRange(DayRangeTracker.getOpenDays(context)));
        }
    }

    /**
     * Receives the builder prepared by buildUserInfo.
     */
    public interface FormBuilderCallback {
        void onBuilt(@NonNull FormBody.Builder formBuilder);
    }

    /**
     * Receives the track id that TrackIdFetchTask delivers on the main thread.
     */
    public interface StringCallback {
        void onResult(@NonNull String value);
    }

    /**
     * Receives the Call created by requestUserPreference after it has been enqueued.
     */
    public interface CallCallback {
        void onCall(@NonNull Call call);
    }
}
