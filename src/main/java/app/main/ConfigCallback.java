package app.main;

import app.remoteconfig.ConfigSource;

/**
 * Remote config callback routed back to the launcher.
 */
public class ConfigCallback implements ConfigSource {

    public final AppLauncher launcher;

    public ConfigCallback(AppLauncher launcher) {
        this.launcher = launcher;
    }
}
