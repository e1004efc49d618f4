/*
 * Pairs a ConfigRecord with a ConfigSource; both are fixed at construction.
 */
package app.remoteconfig;

public class ConfigHolder implements Marker {
    public final ConfigRecord clientInfo;
    public final ConfigSource source;

    public ConfigHolder(DefaultRemoteConfigController controller, ConfigRecord clientInfo, ConfigSource source) {
        this.clientInfo = clientInfo;
        this.source = source;
    }
}
