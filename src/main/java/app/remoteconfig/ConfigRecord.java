/*
 * Holds one remote-config entry: its version, name, value, default value and timestamp;
 * ConfigReader passes the name into localized key building.
 */
package app.remoteconfig;

public class ConfigRecord {
    public int version;
    public String name;
    public String value;
    public String defaultValue;
    public long timestamp;

    public ConfigRecord(int version, String name, String value, String defaultValue, long timestamp) {
        this.version = version;
        this.name = name;
        this.value = value;
        this.defaultValue = defaultValue;
        this.timestamp = timestamp;
    }
}
