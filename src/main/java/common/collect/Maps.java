package common.collect;

import java.util.HashMap;

/**
 * Map builders.
 */
public class Maps {
    public static <K, V> HashMap<K, V> hashMapOf(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
