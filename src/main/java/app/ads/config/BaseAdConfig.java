/*
 * Holds the application context for ad configs and keeps per-scene show counts in the "ad_config"
 * preferences under "ad_show_times_" plus the scene, read with a default of 0 and written with a
 * synchronous commit.
 */
package app.ads.config;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseAdConfig {
    public Context context;

    public BaseAdConfig(Context context) {
        // Keeps the application context, so a config built from an Activity does not hold a
        // reference to that Activity.
        this.context = context.getApplicationContext();
    }

    public int getShowTimes(String scene) {
        String key = "ad_show_times_" + scene;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ad_config", 0);
        return sharedPreferences != null ? sharedPreferences.getInt(key, 0) : 0;
    }

    public boolean setShowTimes(String scene, int times) {
        String key = "ad_show_times_" + scene;
        SharedPreferences.Editor editor = AdConfigHost.getEditor(this.context);
        boolean committed;
        // A null editor reports failure instead of writing.
        if (editor == null) {
            committed = false;
        } else {
            editor.putInt(key, times);
            committed = editor.commit();
        }
        return committed;
    }
}
