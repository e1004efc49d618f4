/*
 * Keeps network configs keyed by class and returns one only when it is an instance of the
 * requested type; lookups can fall back to the global configs that TorneRelAds holds.
 */
package com.tornerel.ads.core.api.ad.networkconfig;

import com.tornerel.ads.core.api.TorneRelAds;

import java.util.HashMap;
import java.util.Map;

/**
 * The network configs of an ad, looked up by their class; the global ones are those set on
 * TorneRelAds.
 */
public class NetworkConfigs {

    private final Map<Class<?>, NetworkConfig> configs = new HashMap<>();

    public <C> C getNetworkConfig(Class<C> type) {
        NetworkConfig config = configs.get(type);
        // isInstance is false for null, so a missing entry gives null instead of reaching cast.
        return type.isInstance(config) ? type.cast(config) : null;
    }

    /**
     * This ad's own config of the type, or else the global one.
     */
    public <C> C getNetworkConfigOrGlobal(Class<C> type) {
        C config = getNetworkConfig(type);
        return config != null ? config : getGlobalNetworkConfig(type);
    }

    public static <C> C getGlobalNetworkConfig(Class<C> type) {
        NetworkConfigs global = TorneRelAds.getDefault().getGlobalNetworkConfigs();
        return global != null ? global.getNetworkConfig(type) : null;
    }
}
