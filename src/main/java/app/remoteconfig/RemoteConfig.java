/*
 * Keeps the app's remote configuration in one static JSONObject and refreshes it from the server.
 * init loads the config from the preference cache or a bundled raw resource. It starts a server
 * refresh unless the last one falls within 12 hours, then starts the ConfigInitializer. On a new
 * config, forceRefresh persists it and swaps configJson. It then posts a main-thread task that
 * clears controller caches, sends per-key tracking events and notifies modules. All state is
 * static, so init must run before the other methods.
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.files.DeviceUtils;
import app.tracking.EasyTracker;
import app.main.ConfigCallback;
import app.init.tasks.AppLifecycleCallback;

public class RemoteConfig {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));
    public static Context appContext;
    /**
     * Stays null until loadConfig runs. isInited is true exactly when this is non-null.
     */
    public static JSONObject configJson;
    /**
     * When true, resolveKey redirects keys listed in com_TestKeys.
     */
    public static boolean testMode;
    public static boolean forceRefreshEnabled;
    /**
     * Built lazily from com_TestKeys and reset to null when a new config arrives, so the next
     * resolveKey rebuilds it from that config.
     */
    public static HashSet<String> testKeys;
    public static volatile boolean ready;
    public static ConfigHost host;
    public static ConfigRefreshListener refreshListener;
    public static boolean fromCache;

    public RemoteConfig() {
    }

    public static void init(Context context, ConfigHost configHost, ConfigRefreshListener listener) {
        appContext = context;
        host = configHost;
        refreshListener = listener;
        // Must come first, because forceRefresh does nothing while configJson is null.
        loadConfig();
        // Refresh from the server at most every 12 hours
        refreshIfStale(43200000L);
        // start runs right after the fetch is only queued, so modules first see the cached or
        // bundled config and are told about a refresh later.
        if(refreshListener != null) {
            ready = true;
            ((ConfigInitializer) refreshListener).start();
        }
    }

    public static boolean isInited() {
        return configJson != null;
    }

    public static void loadConfig() {
        String rawContent = null;
        String cached = ConfigStorage.storage.getString(appContext, "config_content", null);
        // A cached server config takes precedence. A corrupt cached string is logged and leaves
        // configJson null, so the code below falls back to the bundled resource.
        if(!TextUtils.isEmpty(cached)) {
            try {
                configJson = new JSONObject(cached);
            } catch (JSONException e) {
                LOG.logThrowable(e);
            }
        }

        if(configJson == null) {
            LOG.debug("Failed to get config content from cache, read from default file");
            int resId = host.getDefaultVersionCode();
            if(resId != 0) {
                try {
                    InputStream stream = appContext.getResources().openRawResource(resId);
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    rawContent = new String(buffer);
                } catch (IOException e) {
                    LOG.logThrowable(e);
                }
            }

            LOG.debug("Raw content: " + rawContent);
            // A missing, empty or unparsable default still yields an empty JSONObject. So after
            // loadConfig, configJson is never null.
            if(TextUtils.isEmpty(rawContent)) {
                LOG.debug("The default data is empty");
                configJson = new JSONObject();
            } else {
                try {
                    configJson = new JSONObject(rawContent);
                } catch (JSONException e) {
                    configJson = new JSONObject();
                    LOG.logThrowable(e);
                }
            }

        }
    }

    public static void refreshIfStale(long interval) {
        long now = System.currentTimeMillis();
        long elapsed = now - ConfigStorage.storage.getLong(appContext, "last_refresh_time", 0L);
        // Example: a refresh 3 hours ago gives 10,800,000 < 43,200,000, so it is skipped. A stored
        // 0 (never refreshed) gives a huge elapsed value, and a stored time ahead of the clock
        // gives elapsed <= 0; both refresh.
        if(elapsed > 0L && elapsed < interval) {
            LOG.debug("In refresh period, skip refresh from server.");
        } else {
            forceRefresh();
        }

    }

    public static void forceRefresh() {
        if(!isInited()) {
            LOG.error("Not inited. Do nothing when forceRefresh");
        } else if(!DeviceUtils.isNetworkAvailable(appContext)) {
            LOG.error("No network.");
        } else {
            ConfigFetcher.FetchParams fetchParams = new ConfigFetcher.FetchParams();
            fetchParams.installChannel = host.getInstallChannel();
            fetchParams.path = host.getPath();
            // The versionTag of the last accepted config is sent back; it is null before any
            // config has been accepted.
            fetchParams.lastConfigId = ConfigStorage.storage.getString(appContext, "last_config_id", null);
            fetchParams.language = host.getLanguage();
            // region and userRandomNumber come from the host's setting value and version, which
            // ConfigProvider takes from its ConfigRecord.
            fetchParams.region = host.getSettingValue();
            fetchParams.userRandomNumber = host.getSettingVersion();
            fetchParams.productCode = host.getProductCode();
            fetchParams.appVersionCode = host.getAppVersionCode();
            ConfigFetcher.fetch(fetchParams, new ConfigFetcher.FetchCallback() {
                @Override
                public void onSuccess(ConfigFetcher.FetchResult result) {
                    // This runs on OkHttp's thread. A null result (empty body) changes nothing,
                    // including last_refresh_time, so the next init tries again.
                    if(result != null) {
                        testKeys = null;
                        ConfigStorage.storage.putString(appContext, "last_config_id", result.versionTag);
                        // Persisting the text lets the next loadConfig start from this config
                        // instead of the bundled default.
                        ConfigStorage.storage.putString(appContext, "config_content", result.config != null ? result.config.toString() : null);
                        // Recording the time starts a new 12-hour window for refreshIfStale.
                        ConfigStorage.storage.putLong(appContext, "last_refresh_time", System.currentTimeMillis());
                        if(result.config != null) {
                            configJson = result.config;
                        } else {
                            loadConfig();
                        }

                        if(refreshListener != null) {
                            // Posted to the main handler so that cache clearing, tracking and
                            // module callbacks run on the main thread.
                            Runnable refreshTask = new Runnable() {
                                @Override
                                public void run() {
                                    boolean isReady = ready;
                                    ConfigInitializer initializer = (ConfigInitializer) refreshListener;
                                    ConfigProvider.LOG.debug("");
                                    ConfigHolder readyHandler = (ConfigHolder) initializer.callback;
                                    // The whole task is skipped if ConfigInitializer.start has not
                                    // yet wired the controller.
                                    if(DefaultRemoteConfigController.getInstance().ready) {
                                        RemoteConfigController controller = DefaultRemoteConfigController.getInstance();
                                        // The cached readers are dropped so they are not reused
                                        // after configJson has changed.
                                        Map<String, JsonObjectReader> objectCache = controller.objectCache;
                                        if(objectCache != null) {
                                            objectCache.clear();
                                        }
                                        Map<String, JsonArrayReader> arrayCache = controller.arrayCache;
                                        if(arrayCache != null) {
                                            arrayCache.clear();
                                        }
                                        if(controller.storage != null) {
                                            testKeys = null;
                                        }
                                        // Send one tracking event per configured key, named "<key>-<value>"
                                        RemoteConfigController remoteController = DefaultRemoteConfigController.getInstance();
                                        String[] eventKeys = remoteController.getStringArray("com_SendEventKeys", null);
                                        if(eventKeys != null && eventKeys.length > 0) {
                                            for(String key : eventKeys) {
                                                boolean contains = key.contains(".");
                                                String value = "null";
                                                if(contains) {
                                                    // Example: "ui.theme" splits into ["ui", "theme"].
                                                    // "ui" is fetched as an object, and lookupJsonPath
                                                    // walks the path from index 1, giving an event such
                                                    // as "ui.theme-<value>". "a." splits to ["a"]
                                                    // because split drops trailing empty strings, so
                                                    // that key is skipped.
                                                    String[] parts = key.split("\\.");
                                                    if(parts.length < 2) {
                                                        continue;
                                                    }
                                                    JsonObjectReader jsonObject = remoteController.getRawJSONObject(remoteController.createKey(parts[0]), null);
                                                    if(jsonObject != null) {
                                                        value = remoteController.lookupJsonPath(jsonObject, parts, 1);
                                                    }
                                                } else {
                                                    value = remoteController.getString(key, "null");
                                                }
                                                String keyEvent = LogMessages.concatThreeStrings(key, "-", value);
                                                EasyTracker.getInstance().trackEvent(keyEvent, null);
                                            }
                                        } else {
                                            RemoteConfigController.logger.debug("No Event for KeyValues to send");
                                        }
                                        // Modules are told of the refresh only after the per-key
                                        // events are sent.
                                        for(AppLifecycleCallback lifecycleCallback : ((ConfigCallback) readyHandler.source).launcher.modules) {
                                            lifecycleCallback.onRemoteConfigRefreshed(ThemeHelper.app);
                                        }
                                    }
                                }
                            };
                            ThemeHelper.mainHandler.post(refreshTask);
                        }
                    }

                }

                @Override
                public void onFailure() {
                    // last_refresh_time stays unchanged, so the next init retries regardless of
                    // the 12-hour window.
                    LOG.warn("onFailure");
                }

                @Override
                public void onNoChange() {
                    LOG.debug("onNoChange");
                    // Recording the time means an unchanged config is not requested again until
                    // the window passes.
                    ConfigStorage.storage.putLong(RemoteConfig.appContext, "last_refresh_time", System.currentTimeMillis());
                }
            });
        }
    }

    public static long getLong(String key, long defaultValue) {
        boolean inited = isInited();
        if(!inited) {
            LOG.error("Not inited. Return default for getLong. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        } else {
            String resolvedKey = resolveKey(key);
            // optLong returns defaultValue for a missing key or a non-numeric value, and it
            // converts numeric strings.
            return configJson.optLong(resolvedKey, defaultValue);
        }
    }

    // In test mode, keys listed in com_TestKeys are read with a "test_" prefix
    public static String resolveKey(String key) {
        // testKeys is set to an empty set before the nested resolveKey call, which ends the
        // recursion and makes the list come from plain com_TestKeys.
        if(testMode) {
            if(testKeys == null) {
                testKeys = new HashSet();
                String listKey = resolveKey("com_TestKeys");
                JSONArray keys = configJson.optJSONArray(listKey);
                if(keys == null) {
                    keys = null;
                }

                if(keys != null) {
                    int index = 0;

                    for(int length = keys.length(); index < length; ++index) {
                        // Example: com_TestKeys ["ads_on"] makes resolveKey("ads_on") return
                        // "test_ads_on". Non-string entries are converted to text.
                        testKeys.add(keys.optString(index));
                    }
                }
            }

            if(testKeys != null && testKeys.contains(key)) {
                key = LogMessages.concatStrings("test_", key);
            }
        }

        return key;
    }

    /**
     * forceRefresh sends these values with each request. loadConfig uses getDefaultVersionCode as
     * a raw resource id.
     */
    public interface ConfigHost {
        String getInstallChannel();

        String getPath();

        String getLanguage();

        String getSettingValue();

        int getSettingVersion();

        String getProductCode();

        int getAppVersionCode();

        int getDefaultVersionCode();
    }

    /**
     * Declares no methods. RemoteConfig casts the listener to ConfigInitializer wherever it uses
     * it.
     */
    public interface ConfigRefreshListener {
    }
}
