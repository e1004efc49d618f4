/*
 * Reads each setting from a remote config and falls back to a default config only for keys the
 * remote one lacks.
 */
package app.ads.model;

import app.remoteconfig.JsonObjectReader;

public class AdConfigPair {

    public JsonObjectReader remoteConfig;
    public JsonObjectReader defaultConfig;

    public AdConfigPair(JsonObjectReader remoteConfig, JsonObjectReader defaultConfig) {
        this.remoteConfig = remoteConfig;
        this.defaultConfig = defaultConfig;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The default config answers only when it exists and the remote config lacks the key;
        // otherwise the remote config answers, so remoteConfig must be non-null. With key "x"
        // present only in the default config, the default's value is returned.
        boolean isRemoteOk = this.defaultConfig != null && !this.remoteConfig.hasKey(key);
        return !isRemoteOk? this.remoteConfig.getBoolean(key, defaultValue) : this.defaultConfig.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        boolean isRemoteOk = this.defaultConfig != null && !this.remoteConfig.hasKey(key);
        JsonObjectReader reader = isRemoteOk? this.defaultConfig : this.remoteConfig;
        return reader.reader.getString(reader.object, key, defaultValue);
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        boolean isRemoteOk = this.defaultConfig != null && !this.remoteConfig.hasKey(key);
        JsonObjectReader reader = isRemoteOk? this.defaultConfig : this.remoteConfig;
        return reader.getStringArray(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        boolean isRemoteOk = this.defaultConfig != null && !this.remoteConfig.hasKey(key);
        // Longs are read as durations from whichever config was chosen.
        return !isRemoteOk? this.remoteConfig.getDuration(key, defaultValue) : this.defaultConfig.getDuration(key, defaultValue);
    }
}
