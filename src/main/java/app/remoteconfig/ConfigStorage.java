/*
 * Single preference store holding the cached remote config state.
 */
package app.remoteconfig;

import app.core.PreferenceStorage;

public class ConfigStorage {
    public static PreferenceStorage storage = new PreferenceStorage("think_remote_config");
}
