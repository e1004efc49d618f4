/*
 * Process-wide map of VAST models, created on first use, keyed by the hash code of their content
 * string.
 */
package ads.vast.player;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class VastModelCache {
    public Map<Integer, VastModel> models = new HashMap<>();
    public static VastModelCache instance;

    public static VastModelCache getInstance() {
        if (instance == null) {
            synchronized (VastModelCache.class) {
                if (instance == null) {
                    instance = new VastModelCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty content string returns null without reading the map. Otherwise the content's
     * hashCode is the key, and an unknown key also gives null.
     */
    public VastModel getModel(String vastContent) {
        VastModel vastModel = null;
        if (!TextUtils.isEmpty(vastContent)) {
            vastModel = models.get(vastContent.hashCode());
        }
        return vastModel;
    }
}
