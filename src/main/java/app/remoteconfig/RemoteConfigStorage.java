/*
 * Declares the long and string lookups that key checks use, and turns a JSON object in
 * RemoteConfig.configJson into a flat string map.
 */
package app.remoteconfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class RemoteConfigStorage {

    public abstract long getLongValue(String key);

    public abstract String getStringValue(String key);

    /**
     * Each entry is copied with optString, so {"a":1,"b":true} becomes {"a":"1","b":"true"}; a
     * missing key, a non-object value or an empty object gives null.
     */
    public final Map<String, String> getStringMap(String key) {
        String realKey = RemoteConfig.resolveKey(key);
        JSONObject root = RemoteConfig.configJson.optJSONObject(realKey);
        if (root == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> iterator = root.keys();
        while (iterator.hasNext()) {
            String subKey = iterator.next();
            map.put(subKey, root.optString(subKey));
        }
        if (map.size() > 0) {
            return map;
        } else {
            return null;
        }
    }
}
