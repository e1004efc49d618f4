/*
 * Lets ConditionProcessor check for condition keys in the controller's storage and read condition
 * arrays from RemoteConfig.configJson.
 */
package app.remoteconfig;

import android.text.TextUtils;

import org.json.JSONArray;

public class RemoteConfigConditionAdapter implements ConditionProcessor.ConditionCallback {

    public final RemoteConfigController controller;

    public RemoteConfigConditionAdapter(RemoteConfigController remoteController) {
        this.controller = remoteController;
    }

    @Override
    public boolean hasCondition(String key, boolean isNumericValue) {
        // A numeric key counts as present when its stored long is non-zero, and a text key when
        // its stored string is non-null.
        if (isNumericValue) {
            return controller.storage.getLongValue(key) != 0;
        } else {
            return !TextUtils.equals(controller.storage.getStringValue(key), null);
        }
    }

    @Override
    public JSONArray getJsonArray(String key) {
        // Returns null when the resolved key is missing or its value is not a JSON array.
        String realKey = RemoteConfig.resolveKey(key);
        return RemoteConfig.configJson.optJSONArray(realKey);
    }
}
