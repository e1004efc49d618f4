/*
 * Resolves remote config values for the getters in RemoteConfigBase. resolveValue asks the
 * ConditionProcessor for a conditional value first and falls back to the string in
 * RemoteConfigStorage under the key that KeyResolver picks. Parsed JSON objects and arrays are
 * cached per key text. storage, valueReader, keyResolver and conditionProcessor must be assigned
 * before ready is set to true, since getters return defaults while ready is false and use these
 * fields unchecked afterwards. getBoolean and getVersionId read RemoteConfig.configJson directly,
 * without conditions.
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ThinkLog;

public class RemoteConfigController extends RemoteConfigBase {
    public volatile RemoteConfigStorage storage;
    public volatile ValueParser valueReader;
    public volatile KeyResolver keyResolver;
    public volatile ConditionProcessor conditionProcessor;
    public ConfigReader parseOptions;

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));
    public ConfigRecord clientInfo;
    public volatile boolean ready = false;

    /**
     * Filled by getRawJSONObject and getStringArray and not cleared anywhere in this class, so
     * cached readers outlive later changes to the stored strings.
     */
    public Map<String, JsonObjectReader> objectCache = new HashMap<>();
    public Map<String, JsonArrayReader> arrayCache = new HashMap<>();

    /**
     * Uses the same test as RemoteConfigConditionAdapter.hasCondition: numeric keys are present
     * when non-zero, and text keys when non-null.
     */
    public final KeyResolver.KeyChecker conditionMatcher = new KeyResolver.KeyChecker() {
        @Override
        public boolean contains(String key, boolean isNumericValue) {
            if (isNumericValue) {
                return storage.getLongValue(key) != 0;
            } else {
                return !TextUtils.equals(storage.getStringValue(key), null);
            }
        }
    };

    @Override
    public boolean getBoolean(String key) {
        if (!ready) {
            logger.warn("getBoolean. RemoteConfigController is not ready, return default");
            return false;
        }
        boolean result = false;
        // Looks the key up in the raw config JSON without locale postfixes or conditions, so a
        // missing value, or one optBoolean cannot read as a boolean, gives false.
        if (!RemoteConfig.isInited()) {
            RemoteConfig.LOG.error("Not inited. Return default for getBoolean. Key: " + key
                    + ", defaultValue: false");
        } else {
            String realKey = RemoteConfig.resolveKey(key);
            result = RemoteConfig.configJson.optBoolean(realKey, false);
        }
        return result;
    }

    @Override
    public boolean getBooleanWithYesOrNo(KeyParts key, boolean defaultValue) {
        if (!ready) {
            logger.warn("getBooleanWithYesOrNo. RemoteConfigController is not ready, return " +
                    "default. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        // Empty resolved text returns the default; anything else is interpreted by
        // ValueParser.getBoolean.
        String strValue = resolveValue(key);
        if (TextUtils.isEmpty(strValue)) {
            return defaultValue;
        } else {
            return valueReader.getBoolean(strValue, defaultValue);
        }
    }

    @Override
    public JsonObjectReader getRawJSONObject(KeyParts key, JsonObjectReader defaultValue) {
        if (!ready) {
            logger.warn("getRawJSONObject. RemoteConfigController is not ready, return default");
            return defaultValue;
        }
        String jsonString = resolveValue(key);
        if (TextUtils.isEmpty(jsonString)) {
            return defaultValue;
        } else {
            String keyId = key.toString();
            if (objectCache.containsKey(keyId)) {
                return objectCache.get(keyId);
            } else {
                JSONObject jsonObject;
                try {
                    // Invalid JSON is retried after URL-decoding as UTF-8. If that also fails, the
                    // first error is logged and nothing is cached, so the next call tries again.
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    try {
                        jsonString = URLDecoder.decode(jsonString, "UTF-8");
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException | UnsupportedEncodingException e1) {
                        logger.logThrowable(e);
                        return defaultValue;
                    }
                }
                JsonObjectReader objectReader = new JsonObjectReader(jsonObject, parseOptions);
                objectCache.put(keyId, objectReader);
                return objectReader;
            }
        }
    }

    /**
     * Walks nested objects along path, starting at pathIndex, and reads the last segment as a
     * string; for ["a","b","c"] from index 0 it reads a, then b, then the string c. A path shorter
     * than two segments, an index past the end, or a missing object along the way gives null.
     */
    public final String lookupJsonPath(JsonObjectReader rootNode, String[] path, int pathIndex) {
        if (path.length < 2) {
            return null;
        }
        if (pathIndex >= path.length) {
            return null;
        }
        if (pathIndex == path.length - 1) {
            return rootNode.getString(path[pathIndex], null);
        } else {
            JsonObjectReader subNode = rootNode.getObject(path[pathIndex]);
            if (subNode == null) {
                return null;
            }
            return lookupJsonPath(subNode, path, pathIndex + 1);
        }
    }

    public final String resolveValue(KeyParts key) {
        // A non-empty conditional value wins; an empty or missing one, including when conditions
        // are disabled, falls back to the stored value.
        String conditionKey = conditionProcessor.getConditionKey(key);
        String strValue = null;
        if (!TextUtils.isEmpty(conditionKey)) {
            strValue = conditionProcessor.evaluateValue(conditionKey, new StringValueExtractor(conditionProcessor));
        }
        if (TextUtils.isEmpty(strValue)) {
            String source = KeyResolver.resolveKey(key, keyResolver.checker, false, false);
            if (TextUtils.isEmpty(source)) {
                return null;
            } else {
                strValue = storage.getStringValue(source);
            }
        }
        return strValue;
    }

    public String getVersionId() {
        if (!ready) {
            logger.warn("getVersionId. RemoteConfigController is not ready, return default");
            return null;
        }
        // Returns null before ready and "0" when RemoteConfig is not initialized, because
        // versionId keeps its starting value of zero.
        long versionId = 0L;
        if (!RemoteConfig.isInited()) {
            RemoteConfig.LOG.error("Not inited. Return null as config id");
        } else {
            versionId = RemoteConfig.getLong("", 0L);
        }
        return String.valueOf(versionId);
    }

    public void refreshFromServer() {
        if (!ready) {
            logger.error("Not ready. Skip refreshFromServer");
        } else {
            if (!RemoteConfig.isInited()) {
                RemoteConfig.LOG.error("Not inited. Do nothing when refresh");
            } else {
                // Unless forced refresh is enabled, only the first refresh (with no recorded
                // last_refresh_time) goes straight to forceRefresh; later ones go through
                // refreshIfStale.
                if (!RemoteConfig.forceRefreshEnabled) {
                    Context context = RemoteConfig.appContext;
                    if (ConfigStorage.storage.getLong(context, "last_refresh_time", 0L) > 0L) {
                        // Already refreshed once: refresh again after 15 minutes
                        RemoteConfig.refreshIfStale(900000L);
                        return;
                    }
                }
                RemoteConfig.forceRefresh();
            }
        }
    }
}
