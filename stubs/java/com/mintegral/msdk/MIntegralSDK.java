package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): start-up with app id and key. */
public class MIntegralSDK {

    private Map<String, String> configuration;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_key", appKey);
        return map;
    }

    /**
     * Only stores the map in this stub; Mintegral starts its SDK with these keys.
     */
    public void init(Map<String, String> configuration, Context context) {
        this.configuration = configuration;
    }

    public boolean isInited() {
        return configuration != null;
    }
}
