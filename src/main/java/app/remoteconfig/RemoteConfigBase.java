/*
 * Provides typed getters over remote config. Each first turns a plain key into KeyParts, adding
 * locale postfixes unless "com_LanguageRegionPostfixDisabled" is set, then reads the value through
 * RemoteConfigController.resolveValue. Every getter casts this to RemoteConfigController, so
 * subclasses must extend it, and each getter returns its default until the controller's ready flag
 * is true. Text values go through the controller's ValueParser, and JSON arrays are parsed once
 * and then cached by key text.
 */
package app.remoteconfig;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;

import app.core.ThemeHelper;

public abstract class RemoteConfigBase {
    public abstract boolean getBoolean(String key);

    public abstract boolean getBooleanWithYesOrNo(KeyParts key, boolean defaultValue);

    public abstract JsonObjectReader getRawJSONObject(KeyParts key, JsonObjectReader defaultValue);

    /**
     * With no resolved string, a stored long under the resolved name key replaces the default,
     * even when it is zero. Otherwise the trimmed, parsed string is read with Long.parseLong, and
     * a value that will not parse, or that the parser reports as no value, leaves the default.
     */
    public long getLong(String key, long defaultValue) {
        KeyParts keyParts = createKey(key);
        RemoteConfigController controller = (RemoteConfigController) this;
        if (!controller.ready) {
            RemoteConfigController.logger.warn("getLong. RemoteConfigController is not ready, return default. Key: " + keyParts + ", defaultValue:" + defaultValue);
            return defaultValue;
        }
        String strValue = controller.resolveValue(keyParts);
        if (TextUtils.isEmpty(strValue)) {
            String nameKey = KeyResolver.resolveKey(keyParts, controller.keyResolver.checker, true, false);
            if (!TextUtils.isEmpty(nameKey)) {
                defaultValue = controller.storage.getLongValue(nameKey);
            }
        } else {
            ValueParser valueReader = controller.valueReader;
            if (!valueReader.isNoValue(strValue)) {
                strValue = valueReader.parseValue(strValue.trim());
                try {
                    defaultValue = Long.parseLong(strValue);
                } catch (NumberFormatException e) {
                    ValueParser.log.logThrowable(e);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Passes null as the first KeyParts argument, which createGroupedKey fills with its group
     * instead.
     */
    public final KeyParts createKey(String key) {
        return createLocalizedKey(null, new String[]{key});
    }

    public final KeyParts createGroupedKey(String group, String key) {
        return createLocalizedKey(group, new String[]{key});
    }

    public final KeyParts createLocalizedKey(String region, String[] configKeys) {
        // Reading this flag through getBoolean gives false while the controller is not ready, so
        // keys built before readiness get locale postfixes.
        boolean isPostfixDisabled = getBoolean("com_LanguageRegionPostfixDisabled");
        if (isPostfixDisabled) {
            return new KeyParts(region, configKeys);
        } else {
            ConfigRecord clientInfo = ((RemoteConfigController) this).clientInfo;
            // The country comes from clientInfo.name when a ConfigRecord is set (the same field
            // the Region condition checks) and falls back to the device locale otherwise.
            return new LocalizedConfigKey(region, configKeys, ThemeHelper.getLocale().getLanguage(),
                    clientInfo == null ? ThemeHelper.getLocale().getCountry() : clientInfo.name);
        }
    }

    /**
     * Unlike getLong, an empty resolved value just returns the default with no storage fallback;
     * non-empty text is converted by ValueParser.getString.
     */
    public String getString(String key, String defaultValue) {
        KeyParts keyParts = createKey(key);
        RemoteConfigController controller = (RemoteConfigController) this;
        if (!controller.ready) {
            RemoteConfigController.logger.warn("getString. RemoteConfigController is not ready, return default. Key: " + keyParts + ", defaultValue:" + defaultValue);
        } else {
            String strValue = controller.resolveValue(keyParts);
            if (!TextUtils.isEmpty(strValue)) {
                defaultValue = controller.valueReader.getString(strValue, defaultValue);
            }
        }
        return defaultValue;
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        KeyParts keyParts = createKey(key);
        RemoteConfigController controller = (RemoteConfigController) this;
        String[] result = defaultValue;
        if (!controller.ready) {
            RemoteConfigController.logger.warn("getStringArray. RemoteConfigController is not ready, return default. Key: " + keyParts);
            return result;
        }
        JsonArrayReader arrayReader = null;
        if (!controller.ready) {
            RemoteConfigController.logger.warn("getJsonArray. RemoteConfigController is not ready, return default");
        } else {
            String jsonString = controller.resolveValue(keyParts);
            if (TextUtils.isEmpty(jsonString)) {
                RemoteConfigController.logger.warn("getJsonArray. json array str is null");
            } else {
                // The cache is keyed by the key's text, so once an array is parsed it is reused
                // even if the stored string changes later.
                String keyId = keyParts.toString();
                if (controller.arrayCache.containsKey(keyId)) {
                    RemoteConfigController.logger.debug("getJsonArray. get from cache");
                    arrayReader = controller.arrayCache.get(keyId);
                } else {
                    JSONArray jsonArray = null;
                    try {
                        // Text that is not valid JSON is retried after URL-decoding as UTF-8; if
                        // both attempts fail, the first error is logged and the default is
                        // returned.
                        jsonArray = new JSONArray(jsonString);
                    } catch (JSONException e) {
                        try {
                            jsonArray = new JSONArray(URLDecoder.decode(jsonString, "UTF-8"));
                        } catch (JSONException | UnsupportedEncodingException e1) {
                            RemoteConfigController.logger.logThrowable(e);
                        }
                    }
                    if (jsonArray != null) {
                        arrayReader = new JsonArrayReader(jsonArray, controller.parseOptions);
                        controller.arrayCache.put(keyId, arrayReader);
                    }
                }
            }
        }
        if (arrayReader != null) {
            result = controller.valueReader.getStringArray(arrayReader.array, defaultValue);
        }
        return result;
    }
}
