/*
 * Wraps the "app_remote_config" preference file, which condition evaluation reads for
 * "install_source"; isTestEnabled returns its "test_enabled" flag, or false when it is unset.
 */
package app.remoteconfig;

import android.content.Context;

import app.core.PreferenceStorage;

public class RemoteConfigSettings {

    public static final PreferenceStorage prefs = new PreferenceStorage("app_remote_config");

    public static boolean isTestEnabled(Context context) {
        return prefs.getBoolean(context, "test_enabled", false);
    }
}
