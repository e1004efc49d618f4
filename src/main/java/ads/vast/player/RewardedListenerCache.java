/*
 * Holds one shared map from ad unit id to rewarded listener, reached through a lazily created
 * singleton.
 */
package ads.vast.player;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide rewarded video listeners keyed by ad unit id, which the VAST player tells of
 * start, click, completion and reward.
 */
public class RewardedListenerCache {
    public Map<String, RewardedVideoAdListener> listeners = new HashMap<>();
    public static RewardedListenerCache instance;

    public static RewardedListenerCache getInstance() {
        // Double-checked: the second null test inside the lock stops two racing threads from each
        // creating an instance.
        if (instance == null) {
            synchronized (RewardedListenerCache.class) {
                if (instance == null) {
                    instance = new RewardedListenerCache();
                }
            }
        }
        return instance;
    }
}
