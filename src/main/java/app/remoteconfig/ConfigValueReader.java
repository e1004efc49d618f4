/*
 * Adapts RemoteConfig's static lookups to the RemoteConfigStorage type the controller uses. Both
 * getters return 0 or null until configJson exists, and they apply resolveKey before reading.
 */
package app.remoteconfig;

public class ConfigValueReader extends RemoteConfigStorage {
    @Override
    public long getLongValue(String key) {
        return RemoteConfig.getLong(key, 0L);
    }

    @Override
    public String getStringValue(String key) {
        String defaultValue = null;
        boolean inited = RemoteConfig.isInited();
        String value;
        if(!inited) {
            RemoteConfig.LOG.error("Not inited. Return default for getString. Key: " + key + ", defaultValue: " + null);
            value = defaultValue;
        } else {
            value = RemoteConfig.resolveKey(key);
            // optString yields null for a key that is missing.
            value = RemoteConfig.configJson.optString(value, defaultValue);
        }
        return value;
    }
}
