/*
 * Returns the JSON value under the key exactly as stored, or null when it is absent, for
 * ConditionProcessor.evaluateValue.
 */
package app.remoteconfig;

import org.json.JSONObject;

public class RawValueExtractor implements ConditionProcessor.ValueExtractor<Object> {

    public RawValueExtractor(ConditionProcessor processor) {
    }

    @Override
    public Object extract(JSONObject jsonObject, String key) {
        return jsonObject.opt(key);
    }
}
