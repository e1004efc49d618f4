/*
 * Static helpers with no state.
 */
package app.common.sdk.util;

import java.util.HashMap;

/**
 * Helpers of the embedded analytics layer.
 */
public class SdkHelper {

    /**
     * A new map from alternating keys and values, e.g. mapOf("type", type, "result", "1").
     */
    public static HashMap<String, String> mapOf(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // The test i + 1 < length stops before a trailing key with no value, so an odd count drops
        // the last key. A repeated key keeps its later value. For example, ("a", "1", "b") gives
        // {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
