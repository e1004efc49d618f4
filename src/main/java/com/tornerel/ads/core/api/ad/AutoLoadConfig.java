/*
 * Parses an ad unit's auto-load settings, where only the number of parallel loads is held.
 */
package com.tornerel.ads.core.api.ad;

import org.json.JSONObject;

/**
 * Settings of an auto-loading ad unit ("auto_load" of the ad unit config).
 */
public class AutoLoadConfig {

    private int parallelCount = 1;

    /**
     * Returns null when the unit has no "auto_load" object.
     */
    public static AutoLoadConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Any non-null object yields a config with the default parallel count of 1.
        return new AutoLoadConfig();
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }
}
