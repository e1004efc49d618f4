/*
 * Builds a GET request to the remote config endpoint from a FetchParams bundle plus the device SDK
 * level, sends it asynchronously with OkHttp, and reports each outcome through one FetchCallback
 * method. A 304 status maps to onNoChange, and a 200 whose body can be read and parsed maps to
 * onSuccess with a FetchResult. Any other status, a missing body, a read or parse error, or a
 * transport failure maps to onFailure. When the static logEnabled flag is set, each outcome also
 * sends a tracking event named by eventName, carrying a result label and either a bucketed
 * response time or an error message. The callbacks run on OkHttp's background dispatcher thread,
 * not on the caller's thread.
 */
package app.remoteconfig;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.tracking.EasyTracker;

public class ConfigFetcher {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Used as the name of every tracking event sent from fetch. It is read at callback time, so a
     * change also affects requests already in flight.
     */
    public static String eventName = "think_remote_config";
    /**
     * Gates only the tracking events. Messages written through LOG are sent whether or not it is
     * set.
     */
    public static boolean logEnabled = false;
    /**
     * Chooses between the two base URLs. It is read on each fetch call, so a change applies from
     * the next request.
     */
    public static boolean useAlternateHost = false;

    // Buckets a duration into a 200 ms wide range, e.g. "400-600"
    public static String formatTimeRange(long millis) {
        // Integer division floors both ends. For 1000 ms this gives 1000/200*200 = 1000 and
        // 1200/200*200 = 1200, so a value on an exact multiple becomes the lower bound of
        // "1000-1200".
        return millis / 200L * 200L + "-" + (millis + 200L) / 200L * 200L;
    }

    /**
     * Returns null for null or empty content, and that null still reaches onSuccess in fetch.
     * Otherwise both "version_tag" and the "config" object are required: getString and
     * getJSONObject throw JSONException when either is missing, and fetch turns that into
     * onFailure.
     */
    public static FetchResult parseResult(String content) throws JSONException {
        if(TextUtils.isEmpty(content)) {
            return null;
        } else {
            JSONObject json = new JSONObject(content);
            LOG.debug(LogMessages.startBuilder("Result: ").append(json.toString()).toString());
            FetchResult result = new FetchResult();
            result.versionTag = json.getString("version_tag");
            result.config = json.getJSONObject("config");
            return result;
        }
    }

    public static void fetch(FetchParams params, FetchCallback callback) {
        // A new client is built on every call with a 3 s connect timeout and a 10 s read timeout.
        // A timeout arrives as an IOException in onFailure.
        OkHttpClient client = (new OkHttpClient.Builder()).connectTimeout(3L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
        String baseUrl = useAlternateHost?"https://config-alt.example/api/v1/config":"https://config.example/api/v1/config";
        // params.path is appended as already encoded, while the other values are query-encoded by
        // Uri.Builder. String.valueOf turns a null language or region into the text "null". The
        // device API level is added here because FetchParams does not carry it.
        android.net.Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon().appendEncodedPath(params.path).appendQueryParameter("product_code", params.productCode).appendQueryParameter("app_version_code", String.valueOf(params.appVersionCode)).appendQueryParameter("language", String.valueOf(params.language)).appendQueryParameter("region", String.valueOf(params.region)).appendQueryParameter("user_random_number", String.valueOf(params.userRandomNumber)).appendQueryParameter("install_channel", params.installChannel).appendQueryParameter("last_config_id", params.lastConfigId).appendQueryParameter("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        Uri uri = uriBuilder.build();
        String url = uri.toString();
        LOG.debug(LogMessages.startBuilder("Request url: ").append(uri.toString()).toString());
        Request request = (new Request.Builder()).url(url).build();
        // elapsedRealtime is monotonic, so the measured times are not skewed by wall-clock
        // changes. The start value is captured as requestStart for the anonymous Callback.
        long startTime = SystemClock.elapsedRealtime();
        Call httpCall = client.newCall(request);
        final FetchCallback fetchCallback = callback;
        final long requestStart = startTime;
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                long now = SystemClock.elapsedRealtime();
                LOG.error(LogMessages.startBuilder("Query failed, used time: ").append(now - requestStart).toString());
                if(logEnabled) {
                    EasyTracker tracker = EasyTracker.getInstance();
                    String name = eventName;
                    HashMap eventParams = new HashMap();
                    eventParams.put("result", "failure");
                    eventParams.put("error_message", e.getMessage());
                    tracker.trackEvent(name, eventParams);
                }

                fetchCallback.onFailure();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                long now = SystemClock.elapsedRealtime();
                int code = response.code();
                // A 304 closes the response without reading it. onNoChange then tells the caller
                // to keep its current config.
                if(code == 304) {
                    if(logEnabled) {
                        EasyTracker tracker = EasyTracker.getInstance();
                        String name = eventName;
                        HashMap eventParams = new HashMap();
                        eventParams.put("result", "success[304]");
                        eventParams.put("response_time", ConfigFetcher.formatTimeRange(now - requestStart));
                        tracker.trackEvent(name, eventParams);
                    }

                    response.close();
                    fetchCallback.onNoChange();
                } else if(code == 200) {
                    LOG.debug(LogMessages.startBuilder("Response OK, used time: ").append(now - requestStart).toString());
                    ResponseBody body = response.body();
                    if(body == null) {
                        LOG.error("Response body is null");
                        if(logEnabled) {
                            EasyTracker tracker = EasyTracker.getInstance();
                            String name = eventName;
                            HashMap eventParams = new HashMap();
                            eventParams.put("result", "failure");
                            eventParams.put("error_message", "Response NULL");
                            tracker.trackEvent(name, eventParams);
                        }

                        fetchCallback.onFailure();
                        return;
                    }

                    try {
                        // body.string() reads the whole body into memory and closes it. An
                        // IOException while reading lands in the same catch as a parse error, so
                        // both are tracked as "unexpected_json".
                        String content = body.string();
                        FetchResult result = ConfigFetcher.parseResult(content);
                        if(logEnabled) {
                            EasyTracker tracker = EasyTracker.getInstance();
                            String name = eventName;
                            HashMap eventParams = new HashMap();
                            eventParams.put("result", "success");
                            eventParams.put("response_time", ConfigFetcher.formatTimeRange(now - requestStart));
                            tracker.trackEvent(name, eventParams);
                        }

                        // onSuccess runs inside the try, but only checked JSON and IO exceptions
                        // are caught. A runtime exception thrown by the callback is not turned
                        // into onFailure.
                        fetchCallback.onSuccess(result);
                    } catch (JSONException | IOException e) {
                        LOG.logThrowable(e);
                        if(logEnabled) {
                            EasyTracker tracker = EasyTracker.getInstance();
                            String name = eventName;
                            HashMap eventParams = new HashMap();
                            eventParams.put("result", "failure");
                            eventParams.put("error_message", "Code:200, unexpected_json");
                            tracker.trackEvent(name, eventParams);
                        }

                        fetchCallback.onFailure();
                        return;
                    }
                } else {
                    // Every status other than 200 or 304, including other 2xx and 3xx codes,
                    // counts as a failure. The response is closed without reading its body.
                    LOG.debug(LogMessages.buildWithInt("Query failed, response code: ", code, ", used time: ").append(now - requestStart).toString());
                    if(logEnabled) {
                        EasyTracker tracker = EasyTracker.getInstance();
                        String name = eventName;
                        HashMap eventParams = new HashMap();
                        eventParams.put("result", "failure");
                        eventParams.put("error_message", "Code:" + code);
                        tracker.trackEvent(name, eventParams);
                    }

                    response.close();
                    fetchCallback.onFailure();
                }

            }
        });
    }

    /**
     * Plain holder filled by RemoteConfig.forceRefresh. path goes into the URL path, and each
     * other field becomes one query parameter.
     */
    public static class FetchParams {
        public String path;
        public String productCode;
        public int appVersionCode;
        public String language;
        public String region;
        public int userRandomNumber;
        public String installChannel;
        public String lastConfigId;

        public FetchParams() {
        }
    }

    /**
     * RemoteConfig stores versionTag as last_config_id, and config replaces its live
     * configuration.
     */
    public static class FetchResult {
        public String versionTag;
        public JSONObject config;

        public FetchResult() {
        }
    }

    /**
     * fetch invokes one of these per request on OkHttp's background thread, so an implementation
     * that needs the main thread must post to it, as RemoteConfig does.
     */
    public interface FetchCallback {
        void onSuccess(FetchResult result);

        void onFailure();

        void onNoChange();
    }
}
