/*
 * Plain HttpURLConnection GET requests and one private SharedPreferences file for the
 * privacy-policy code. request fills the url's format placeholders from params and sends the GET.
 * It returns the status, headers that can be looked up in any case, and the UTF-8 body, taking the
 * body from the error stream for statuses of 400 and above. The preference helpers all open the
 * same file through getPrefs and write with apply, so a write finishes on disk later but a read
 * right after it already sees the new value. setPolicyAccepted is the exception: it writes to the
 * app's own store, not to this file.
 */
package privacy.policy.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.http.data.HttpResponse;
import app.main.PrefsStore;

/**
 * Network and preference helpers of the privacy-policy library: plain GET requests for the policy
 * pages and configs, and the stored Harbor config with its privacy / agreement update times.
 */
public final class HarborApi {

    /**
     * Every key below lives in this one file; renaming it leaves values already stored on devices
     * behind in the old file.
     */
    public static final String PREFS_NAME = "Privacy_Shared_pref";
    public static final String KEY_DEFAULT_HARBOR_CONFIG = "key_default_harbor_config";
    public static final String KEY_PRIVACY_UPDATE_TIME = "key_privacy_update_time";
    public static final String KEY_AGREEMENT_UPDATE_TIME = "key_agreement_update_time";

    private HarborApi() {
    }

    /**
     * GET url with the given request headers. Values of params are URL-encoded and fill the url's
     * %s placeholders in order. Header names of the response are matched without regard to case.
     */
    public static HttpResponse request(String url, Map<String, String> headers, Map<String, Object> params)
            throws IOException {
        // Values are taken in the map's iteration order, so the caller must pass an ordered map to
        // match the placeholders. For example, "…?lan=%s&rg=%s" with a LinkedHashMap {lan=en,
        // rg=us} gives "…?lan=en&rg=us"; with a HashMap the order is undefined.
        if (params != null && !params.isEmpty()) {
            List<Object> values = new ArrayList<>();
            for (Object value : params.values()) {
                // Encoding happens before formatting, so a value with spaces or ampersands cannot
                // break the query; for example "a b" becomes "a+b".
                values.add(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
            // String.format throws MissingFormatArgumentException if the url has more %s than
            // there are values, and ignores any extra values. A literal percent sign in the url
            // must be written as %%.
            url = String.format(url, values.toArray());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for every read. A timeout throws
            // SocketTimeoutException, which is an IOException, out of request.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            HttpResponse response = new HttpResponse();
            // getResponseCode sends the request and blocks until the status line arrives.
            response.retCode = connection.getResponseCode();
            // With this comparator, a lookup of "content-type" matches "Content-Type" whatever
            // case the server used.
            Map<String, List<String>> headerFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key. The case-insensitive
                // comparator cannot compare null, so that entry is skipped.
                if (field.getKey() != null) {
                    headerFields.put(field.getKey(), field.getValue());
                }
            }
            response.headerFields = headerFields;
            // For 4xx and 5xx answers getInputStream throws, so the error stream is read instead.
            // That stream can be null when there is no body, which leaves retResp empty.
            InputStream in = response.retCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
            }
            // Decoded as UTF-8 whatever charset the response declares.
            response.retResp = out.toString("UTF-8");
            return response;
        } finally {
            // Runs whether request returns or throws.
            connection.disconnect();
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveConfig(Context context, String config) {
        getPrefs(context).edit().putString(KEY_DEFAULT_HARBOR_CONFIG, config).apply();
    }

    public static long getPrivacyUpdateTime(Context context) {
        // 0 means no update time has been stored yet; the agreement time below uses the same
        // default.
        return getPrefs(context).getLong(KEY_PRIVACY_UPDATE_TIME, 0);
    }

    public static void setPrivacyUpdateTime(Context context, long time) {
        getPrefs(context).edit().putLong(KEY_PRIVACY_UPDATE_TIME, time).apply();
    }

    public static long getAgreementUpdateTime(Context context) {
        return getPrefs(context).getLong(KEY_AGREEMENT_UPDATE_TIME, 0);
    }

    public static void setAgreementUpdateTime(Context context, long time) {
        getPrefs(context).edit().putLong(KEY_AGREEMENT_UPDATE_TIME, time).apply();
    }

    /**
     * The acceptance is the app's own consent flag, the one the policy dialog's Agree button sets.
     */
    public static void setPolicyAccepted(Context context, boolean accepted) {
        PrefsStore.setAgreedPrivacyPolicy(context, accepted);
    }
}
