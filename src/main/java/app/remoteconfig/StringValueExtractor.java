/*
 * Reads the value under the key as a string with optString, so a missing key gives an empty
 * string, which resolveValue treats as having no conditional value.
 */
package app.remoteconfig;

import org.json.JSONObject;

public class StringValueExtractor implements ConditionProcessor.ValueExtractor<String> {
    public StringValueExtractor(ConditionProcessor processor) {
    }

    @Override
    public String extract(JSONObject jsonObject, String key) {
        return jsonObject.optString(key);
    }
}
