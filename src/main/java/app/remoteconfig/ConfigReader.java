/*
 * Looks up values in a remote-config JSONObject for one ConfigRecord. getValueByKeys first tries
 * condition-based resolution through the shared ConditionProcessor when the com_ConditionEnabled
 * flag is on. It then falls back to building candidate keys, localized or plain, and lets
 * KeyResolver pick the first key the object holds. getString and getObject convert the raw value,
 * and JsonObjectReader wraps nested objects with this same reader so every level shares the
 * parser, language and resolver.
 */
package app.remoteconfig;

import android.text.TextUtils;

import app.core.ThemeHelper;
import app.core.ThinkLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigReader {

    public ValueParser parser;
    public ConfigRecord config;
    /**
     * Lowercased language of the locale at construction time; later locale changes are not picked
     * up by this reader.
     */
    public String language;
    public ConditionProcessor resolver;

    public ConfigReader(ValueParser parser, ConfigRecord config, Map<String, String> replacements) {
        ThinkLog.forTag("ThJSONObjectReader");
        this.config = config;
        this.parser = parser;
        this.language = ThemeHelper.getLocale().getLanguage().toLowerCase();
        this.resolver = new ConditionProcessor(config);
        this.resolver.replacements = replacements;
    }

    public Object getValue(JSONObject object, String key) {
        return getValueByKeys(object, new String[]{key});
    }

    public Object getValueByKeys(final JSONObject object, String[] keys) {
        if (object == null) {
            return null;
        }

        Object value = null;
        if (DefaultRemoteConfigController.getInstance().getBoolean("com_ConditionEnabled")) {
            // The callback is replaced on every call so the shared resolver checks the object of
            // this call; calls on different objects through one reader must not interleave.
            resolver.callback = new ConditionProcessor.ConditionCallback() {
                @Override
                public boolean hasCondition(String key, boolean b) {
                    return object.has(key);
                }

                @Override
                public JSONArray getJsonArray(String key) {
                    return object.optJSONArray(key);
                }
            };

            String conditionKey = resolver.getConditionKey(new KeyParts(null, keys, null));
            if (!TextUtils.isEmpty(conditionKey)) {
                RawValueExtractor extractor = new RawValueExtractor(resolver);
                value = resolver.evaluateValue(conditionKey, extractor);
            }
        }

        // Reached when the flag is off, no condition key was found, or the evaluation gave null.
        if (value == null) {
            String key;
            KeyParts keyParts;
            // Localized keys are used unless the global flag disables postfixes and this object
            // does not opt back in.
            if (DefaultRemoteConfigController.getInstance().getBoolean("com_LanguageRegionPostfixDisabled") && !object.optBoolean("LanguageRegionPostfixEnabled")) {
                keyParts = new KeyParts(null, keys);
            } else {
                keyParts = new LocalizedConfigKey(null, keys, language, config.name);
            }

            // For plain KeyParts there is no postfix, so keys {a, b} try a_b and then a against
            // the object.
            key = KeyResolver.resolveKey(keyParts, new KeyResolver.KeyChecker() {
                @Override
                public boolean contains(String partialKey, boolean b) {
                    return object.has(partialKey);
                }
            }, false, false);

            if (!TextUtils.isEmpty(key)) {
                value = object.opt(key);
            } else if (keys.length == 1) {
                // A key the resolver builds nothing from (an empty one) is read as it stands.
                value = object.opt(keys[0]);
            }
        }

        return value;
    }

    public String getString(JSONObject object, String key, String defaultValue) {
        Object value = getValue(object, key);
        // Non-string values are stringified, so 5 becomes "5"; an explicit JSON null comes back
        // from opt as JSONObject.NULL and becomes "null", so only a missing key yields the
        // default.
        String introduceSomethingGoWrongValue = value instanceof String ? (String) value : value == null ? null : String.valueOf(value);
        return introduceSomethingGoWrongValue == null ? defaultValue : introduceSomethingGoWrongValue;
    }

    public JsonObjectReader getObject(JSONObject object, String key) {
        Object value = getValue(object, key);
        // Any non-object value, arrays included, gives null rather than a wrapper.
        JSONObject obj = value instanceof JSONObject ? (JSONObject) value : null;
        return obj == null ? null : new JsonObjectReader(obj, this);
    }

}
