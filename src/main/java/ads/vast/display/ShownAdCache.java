/*
 * Process-wide holder of shown ad views keyed by integer id, created on first use. getInstance
 * checks twice, the second time while locked on the class.
 */
package ads.vast.display;

import java.util.HashMap;
import java.util.Map;

public class ShownAdCache {
    public Map<Integer, ShownAdView> shownAds = new HashMap<>();
    public static ShownAdCache instance;

    public static ShownAdCache getInstance() {
        if (instance == null) {
            synchronized (ShownAdCache.class) {
                if (instance == null) {
                    instance = new ShownAdCache();
                }
            }
        }
        return instance;
    }
}
