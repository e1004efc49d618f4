/*
 * Fetches and caches the SDK's global tracking config and per-ad-unit configs from a config
 * server. Both request paths build a JSON body of app and device fields with fillCommonParams.
 * requestJson then gzips and AES-encrypts that body, posts it, and unwraps a code/data envelope
 * for a GlobalRequestListener. Ad unit replies are kept still encrypted in files under the app's
 * files directory, with their fetch times in shared preferences. requestAdUnit compares that time
 * with the global config's refreshInterval to choose between the cached copy and a new request,
 * and all work runs on one shared thread pool.
 */
package ads.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.utils.SpUtil;

import ads.rewarded.adapter.AdsSdkImpl;
import app.net.api.CommonUtils;
import common.util.NetworkUtil;
import net.jalvovia.GlobalRequestListener;
import net.jalvovia.HttpTask;
import lib.adkit.core.device.ids.DeviceIdHelper;
import lib.adkit.core.device.ids.DeviceIdProvider;
import license.billing.GoogleAdIdUtils;
import device.UserAgentHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigRequest {

    private static final String TAG = "ConfigRequest";

    /**
     * Created lazily by getInstance with a check inside the class lock.
     */
    public static ConfigRequest instance;
    /**
     * A cached pool, so each requestGlobal or requestAdUnit call runs on a pool thread and its
     * callback is not on the caller's thread.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Once set, getGlobalConfig returns this directly without reading the file.
     */
    public TrackingConfig globalConfig;

    public static ConfigRequest getInstance() {
        if (instance == null) {
            synchronized (ConfigRequest.class) {
                if (instance == null) {
                    instance = new ConfigRequest();
                }
            }
        }
        return instance;
    }

    public interface ConfigCallback {
        void onConfigResult(TrackingConfig config, int res, String msg, String cf);
    }

    /**
     * Uses the local global config while it is valid, otherwise requests it; runs on the executor.
     */
    public void requestGlobal(Context context, ConfigCallback callback) {
        executor.execute(new ConfigValidateTask(this, context, callback));
    }

    /**
     * When offline, the given local config, possibly expired, is adopted as globalConfig and
     * reported with result 3; error "2" means a local config was used and "" means there was none.
     */
    public void requestGlobal(Context context, TrackingConfig localGlobal, ConfigCallback callback) {
        LogUtil.d(TAG, "doRequestGlobal");
        if (CommonUtils.isNetworkConnected(context)) {
            LogUtil.d(TAG, "Network Is Connected");
            TrackingConfig global = getGlobalConfig(context);

            String server = TorneRelAds.getDefault().getTestServer();
            if (TextUtils.isEmpty(server)) {
                // The built-in server is used unless a test server is set; the path is appended
                // directly, so the server string must end with "/".
                server = "http://config.adserver.example/";
            }
            String url = server + "v3/ska/skc";
            JSONObject params = new JSONObject();
            try {
                // Failures while filling are swallowed, so the request still goes out with
                // whatever fields were already added.
                fillCommonParams(context, params);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            logDebug("RequestGlobal Body: " + params);
            // The global request passes 15 as the connect timeout argument, and the ad unit
            // request passes 10.
            requestGlobalImpl(url, 15, params, new GlobalRequestHandler(this, callback, context, localGlobal));
        } else {
            LogUtil.d(TAG, "Network Is Not Connected");
            if (localGlobal != null) {
                globalConfig = localGlobal;
            }
            if (callback != null) {
                String message = localGlobal != null ? "Use expired local config" : "Local config is null";
                String error = localGlobal != null ? "2" : "";
                callback.onConfigResult(localGlobal, 3, message, error);
            }
        }
    }

    private void requestGlobalImpl(@NonNull String url, int connectTimeoutMills, JSONObject params,
                                   @NonNull GlobalRequestListener listener) {
        LogUtil.d(TAG, "requestGlobalImpl");
        requestJson(url, params, connectTimeoutMills, listener);
    }

    /**
     * Adds app, device and screen fields to params in place. A throw stops only the rest of its
     * own try block. For example, an exception in getOaid skips gaid, androidid, imei, mac,
     * orientation, language, uid and weid, while the app and screen fields already put remain.
     */
    public void fillCommonParams(Context context, JSONObject params) {
        try {
            params.put("app_id", TorneRelAds.getDefault().getAppId());
            PackageInfo packageInfo = NetworkUtil.getPackageInfo(context);
            String appVersion = null;
            if (packageInfo != null) {
                appVersion = packageInfo.versionName;
            }
            // A missing version name becomes "", so "app_ver" is always present.
            if (appVersion == null) {
                appVersion = "";
            }
            params.put("app_ver", appVersion);
            // An absent package info leaves the version code at 0.
            packageInfo = NetworkUtil.getPackageInfo(context);
            int appVersionCode = 0;
            if (packageInfo != null) {
                appVersionCode = packageInfo.versionCode;
            }
            params.put("app_ver_code", appVersionCode);
            params.put("bundle", context.getPackageName());
            params.put("sdk", "TorneRelAds");
            params.put("sdk_ver", 212);
            params.put("make", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("connectiontype", CommonUtils.getNetworkTypeName(context));
            params.put("os", "Android");
            params.put("w", ScreenUtil.getScreenWidth(context));
            params.put("h", ScreenUtil.getScreenHeight(context));
            params.put("osv", android.os.Build.VERSION.RELEASE);
            // The user agent is resolved once and cached in UserAgentHolder.userAgent; if
            // WebSettings throws, UserAgentHolder.defaultUserAgent is used and cached instead.
            String userAgent = UserAgentHolder.userAgent;
            if (userAgent == null) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception | Error ignore) {
                    userAgent = UserAgentHolder.defaultUserAgent;
                }
                UserAgentHolder.userAgent = userAgent;
            }
            if (!TextUtils.isEmpty(userAgent)) params.put("ua", userAgent);

            // NOTICE: Device Info
            DeviceIdProvider provider = ((AdsSdkImpl) TorneRelAds.getDefault()).eventReporter.deviceIdProvider;
            // The casts assume the default TorneRelAds instance is an AdsSdkImpl and its provider
            // a DeviceIdHelper; a failed cast is caught by the outer handler and drops every
            // device field.
            DeviceIdHelper helper = (DeviceIdHelper) provider;
            try {
                String oaid = helper.getOaid(context);
                if (!TextUtils.isEmpty(oaid)) {
                    params.put("oaid", oaid);
                }
                String gaid = GoogleAdIdUtils.getAdvertisingId(context);
                if (!TextUtils.isEmpty(gaid)) {
                    params.put("gaid", gaid);
                }
                String androidid = helper.getAndroidId(context);
                if (!TextUtils.isEmpty(androidid)) {
                    params.put("androidid", androidid);
                }
                String imei = helper.getImei(context);
                if (!TextUtils.isEmpty(imei)) {
                    params.put("imei", imei);
                    // Each raw identifier is sent together with its NetworkUtil.md5 value, and
                    // both are added only when the identifier is non-empty.
                    params.put("imeimd5", NetworkUtil.md5(imei));
                }
                String mac = NetworkUtil.getMacAddress(context);
                if (!TextUtils.isEmpty(mac)) {
                    params.put("mac", mac);
                    params.put("macmd5", NetworkUtil.md5(mac));
                }
                // Sends 1 for landscape and 0 otherwise.
                params.put("orientation", ScreenUtil.isScreenLandscape(context) ? 1 : 0);
                params.put("language", Locale.getDefault().getLanguage());
                params.put("uid", SpUtil.getDefault().getString("uuid"));
                try {
                    // Has its own try, so an OpenUDID failure is logged without reaching the outer
                    // handlers.
                    params.put("weid", OpenUDIDClient.getOpenUDID(context));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts params as a gzip-then-AES body and unwraps the reply. listener.onSuccess gets the
     * envelope's "data" string only when "code" is 200. Otherwise onFailure gets that code, -1 for
     * an empty or unparsable body, or the transport's own reason.
     */
    public void requestJson(String url, JSONObject params, int connectTimeoutMills, @NonNull GlobalRequestListener listener) {
        LogUtil.d(TAG, "requestJson");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        // The headers declare the body encoding as "aesgzip" and accept a gzipped reply.
        headers.put("x-ssp-ce", "aesgzip");
        byte[] encodedData;
        String postData = params.toString();
        // Body is gzipped, then AES encrypted
        byte[] source = null;
        // source stays null for an empty body or a gzip failure; reading its length then throws,
        // the catch below runs, and the request is sent with a null body.
        if (postData != null && postData.length() != 0) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                gzip.write(postData.getBytes("UTF-8"));
                gzip.close();
                source = bos.toByteArray();
            } catch (Exception | Error ignore) {
                ignore.printStackTrace();
            }
        }
        try {
            // NoPadding needs whole blocks, so the gzip bytes are copied into a zero-filled buffer
            // rounded up to the block size. With a 16-byte block, 37 bytes become 37 + (16 - 37 %
            // 16) = 48.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            int plaintextLength = source.length;
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(source, 0, plaintext, 0, source.length);
            SecretKeySpec keyspec = new SecretKeySpec("YOUR_AES_KEY".getBytes("UTF-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec("YOUR_AES_IV".getBytes());
            // init throws unless the key has a valid AES length and the IV bytes are exactly one
            // block long; any failure here leaves encodedData null.
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);
            encodedData = encrypted;
        } catch (Exception | Error ignore) {
            LogUtil.e(null, "encrypt error : " + ignore);
            encodedData = null;
        }

        NetworkUtil.request(url, HttpTask.Request.HttpMethod.POST, headers, encodedData, connectTimeoutMills, new GlobalRequestListener() {
            @Override
            public void onSuccess(String encodedData) {
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(encodedData)) {
                        jsonObject = new JSONObject(encodedData);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // optInt yields 0 when "code" is absent, so such a reply is reported as
                    // failure 0.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        LogUtil.d(TAG, "requestJson Success");
                        // optString yields "" when "data" is absent; listeners treat an empty
                        // string as no data.
                        String data = jsonObject.optString("data");
                        listener.onSuccess(data);
                    } else {
                        reportFail(code);
                    }
                } else {
                    reportFail(-1);
                }
            }

            @Override
            public void onFailure(int reason) {
                reportFail(reason);
            }

            private void reportFail(int reason) {
                LogUtil.d(TAG, "requestJson Fail: " + reason);
                listener.onFailure(reason);
            }
        });
    }

    /**
     * Returns the in-memory config, else the one on disk, else a new default TrackingConfig, so it
     * never returns null. A config loaded here is not stored in globalConfig.
     */
    public TrackingConfig getGlobalConfig(Context context) {
        if (globalConfig != null) {
            return globalConfig;
        }
        LogUtil.d(TAG, "getGlobal");
        TrackingConfig localGlobal = loadLocalGlobalConfig(context);
        if (localGlobal == null) {
            LogUtil.d(TAG, "Don't Has Local Global, Get Default Global");
            localGlobal = new TrackingConfig();
        } else {
            LogUtil.d(TAG, "Has Local Global");
        }
        logDebug("Local Or Default Global: " + localGlobal);
        return localGlobal;
    }

    /**
     * The file holds encrypted text that decryptResponse decodes; returns null when the read text
     * or its decryption is empty.
     */
    public TrackingConfig loadLocalGlobalConfig(Context context) {
        LogUtil.d(TAG, "getLocalGlobal");
        String path = getGlobalConfigPath(context);
        String data = NetworkUtil.readFile(new File(path));
        if (!TextUtils.isEmpty(data)) {
            String decodedData = decryptResponse(data);
            if (!TextUtils.isEmpty(decodedData)) {
                TrackingConfig options = TrackingConfig.fromJsonString(decodedData);
                LogUtil.d(TAG, "Has Local Global");
                logDebug("Local Global: " + options);
                return options;
            }
        }
        LogUtil.d(TAG, "Don't Has Local Global");
        return null;
    }

    public String getGlobalConfigPath(Context context) {
        return context.getFilesDir().getAbsolutePath().concat(File.separator).concat("adsdk_hidden_global_v3.txt");
    }

    /**
     * source is 1 for a valid cache or a server reply, 3 when offline and 13 for a failed request;
     * error is "2" when a local config was used.
     */
    public interface AdUnitCallback {

        /**
         * @param adUnit      the ad unit config, may be null.
         * @param source      where the config came from.
         * @param debugSource description of the result.
         * @param error       result detail code, may be empty.
         */
        void onAdUnitResult(@Nullable AdUnitConfig adUnit, int source, String debugSource, String error);
    }

    /**
     * Uses the cached ad unit config while it is still valid, otherwise requests it from the server.
     */
    public void requestAdUnit(final Context context, final String adId, final AdUnitCallback callback) {
        LogUtil.d(TAG, "requestAdUnit: " + adId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The global config supplies refreshInterval, and a default TrackingConfig is used
                // when none was ever loaded.
                TrackingConfig global = getGlobalConfig(context);
                long lastRequestTime = getLastRequestTime(context, getRequestTimeKey(adId));
                long currentTime = System.currentTimeMillis();

                logDebug("lastTime: " + lastRequestTime + "ms, currentTime: " + currentTime + "ms");

                // Suppose the unit was fetched at 1,000,000 ms and the time is now 1,600,000,
                // giving an interval of 600,000. With a refreshInterval of 900,000 the cached unit
                // is returned; with 300,000 it is requested again. A key that was never saved
                // reads as 0, so the interval equals the current time.
                long timeInterval = currentTime - lastRequestTime;
                logDebug("TimeInterval: " + timeInterval + "ms, ValidPeriod: " + global.refreshInterval + "ms");

                AdUnitConfig localAdUnit = getLocalAdUnit(context, adId);
                LogUtil.d(TAG, localAdUnit != null ? "Has Local AdUnit" : "Don't Has Local AdUnit");
                // Both a cached file and a recent timestamp are needed; a fresh timestamp without
                // a readable file still triggers a request.
                if (localAdUnit != null && timeInterval < global.refreshInterval) {
                    LogUtil.d(TAG, "AdUnit is valid, Finish");
                    if (callback != null) {
                        // Result "2" marks that the local copy, not a server reply, was returned
                        // with source 1.
                        callback.onAdUnitResult(localAdUnit, 1, "Local config is valid", "2");
                    }
                } else {
                    LogUtil.d(TAG, "AdUnit Is Expired, Request AdUnit...");
                    String server = TorneRelAds.getDefault().getTestServer();
                    if (TextUtils.isEmpty(server)) {
                        server = "http://config.adserver.example/";
                    }
                    // The local unit, stale or null, travels along as the fallback for every
                    // failure.
                    requestAdUnitImpl(context, server, adId, callback, localAdUnit);
                }
            }
        });
    }

    /**
     * Requests the ad unit config from the server, or falls back to the local one when offline.
     */
    private void requestAdUnitImpl(Context context, String server, final String adId, final AdUnitCallback callback,
                                   final AdUnitConfig localAdUnit) {
        LogUtil.d(TAG, "doRequestAdUnit");
        if (CommonUtils.isNetworkConnected(context)) {
            LogUtil.d(TAG, "Network Is Connected");
            Segment segment = TorneRelAds.getDefault().getSegment();
            String channel = "";
            if (segment != null) {
                channel = segment.getChannel();
            }
            // Both timestamps go through formatTimestamp, which escapes "+" in the offset as
            // "%2B".
            String currentTime = formatTimestamp(System.currentTimeMillis());
            String flt = formatTimestamp(SpUtil.getDefault().getLong("first_launch_time"));

            String url = server + "v3/ska/medc";
            JSONObject params = new JSONObject();
            try {
                params.put("ad_id", adId);
                params.put("c", "com.tornerel.ads");
                // The one-argument URLEncoder.encode uses the platform default charset.
                params.put("ch", URLEncoder.encode(channel));
                params.put("t", currentTime);
                params.put("flt", flt);

                // NOTICE: Device Info
                fillCommonParams(context, params);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            logDebug("RequestAdUnit Body: " + params);
            // AdUnitResponseHandler receives the unwrapped reply and performs the save, the
            // timestamp and the callback.
            requestAdUnitImpl(url, 10, params, new AdUnitResponseHandler(this, adId, context, callback, localAdUnit));
        } else {
            LogUtil.d(TAG, "Network is Not Connected");
            if (callback != null) {
                String error = localAdUnit != null ? "Use expired local config" : "Local config is null";
                // Offline, even an expired local unit is handed back, with source 3 and error "2",
                // or null with "".
                callback.onAdUnitResult(localAdUnit, 3 , error, localAdUnit != null ? String.valueOf(2) : "");
            }
        }
    }

    private void requestAdUnitImpl(@NonNull String url, int connectTimeoutMills, JSONObject params,
                                   @NonNull GlobalRequestListener listener) {
        LogUtil.d(TAG, "requestAdUnitImpl");
        requestJson(url, params, connectTimeoutMills, listener);
    }

    /**
     * Reads and decrypts the cached ad unit config for adId; null when none is stored.
     */
    private AdUnitConfig getLocalAdUnit(Context context, String adId) {
        LogUtil.d(TAG, "getLocalAdUnit");
        String path = getAdUnitPath(context, adId);
        String data = NetworkUtil.readFile(new File(path));
        // Returns null only when the file text or its decryption is empty.
        if (!TextUtils.isEmpty(data)) {
            String decodedData = decryptResponse(data);
            if (!TextUtils.isEmpty(decodedData)) {
                LogUtil.d(TAG, "Has Local AdUnit Data");
                // Decrypted text that is not JSON, or that lacks a usable first "ad_config" entry,
                // still yields this Unknown-type config, so a non-null result does not prove a
                // parsed config.
                AdUnitConfig adUnit = AdUnitConfig.create(adId, AdType.Unknown);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(decodedData);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    JSONArray array = jsonObject.optJSONArray("ad_config");
                    if (array != null && array.length() > 0) {
                        JSONObject adJson = array.optJSONObject(0);
                        if (adJson != null) {
                            adUnit = AdUnitConfig.fromJson(adJson);
                            LogUtil.d(TAG, "Parse Local AdUnit Success");
                        }
                    } else {
                        LogUtil.d(TAG, "Parse Local AdUnit Fail, adUnitArray Is Empty");

                    }
                }
                return adUnit;
            } else {
                LogUtil.d(TAG, "Don't Has Local AdUnit");
                return null;
            }
        }
        return null;
    }

    /**
     * Deletes any existing file and writes the new text to the same name under the files
     * directory; null data is written as "". Errors are swallowed, so the caller still stamps the
     * request time after a failed write.
     */
    public void saveAdUnit(Context context, String adId, String data) {
        try {
            String path = getAdUnitPath(context, adId);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            CommonUtils.writeFile(new File(context.getFilesDir(), String.format("adsdk_hidden_adunit_v3_%s.txt", adId)), data == null ? "" : data, false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is unique per adId inside the "shared_pref_adsdk_hidden_config" preferences.
     */
    public String getRequestTimeKey(String adId) {
        return String.format("adunit_request_time_v3_%s", adId);
    }

    /**
     * Decrypts with the app id passed as the key argument; returns "" on any failure, which every
     * caller treats as no data.
     */
    public String decryptResponse(String encodedData) {
        try {
            return CommonUtils.decryptAes(encodedData, TorneRelAds.getDefault().getAppId());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }

    public String formatTimestamp(long time) {
        // The "&" placeholder is swapped for "T" afterwards, and ZZZZZ yields an offset such as
        // "+08:00", whose "+" becomes "%2B".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd&HH:mm:ssZZZZZ", Locale.getDefault());
        String timestamp = format.format(new Date(time));
        return timestamp.replace("&", "T").replace("+", "%2B");
    }

    /**
     * Callers still build their message strings even though nothing is emitted.
     */
    public void logDebug(String message) {
        // Debug messages are not printed.
    }

    public long getLastRequestTime(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("shared_pref_adsdk_hidden_config", Context.MODE_PRIVATE);
        // Returns 0 when nothing was saved for the key, which forces a request in requestAdUnit.
        return sp.getLong(key, 0L);
    }

    public void saveRequestTime(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("shared_pref_adsdk_hidden_config", Context.MODE_PRIVATE);
        // Stores the time the reply was saved, not when the request started, so the validity
        // window begins on save.
        sp.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public String getAdUnitPath(Context context, String adId) {
        // Must match the name saveAdUnit writes, or getLocalAdUnit will find no cached file.
        return context.getFilesDir().getAbsolutePath().concat(File.separator).concat(String.format("adsdk_hidden_adunit_v3_%s.txt", adId));
    }
}
