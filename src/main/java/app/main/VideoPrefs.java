/*
 * Holds boolean flags in a PreferenceStorage named "video"; getFlag looks a flag up by a
 * caller-given key and returns false when it is absent.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.PreferenceStorage;

public class VideoPrefs {
    public static final PreferenceStorage PREFS = new PreferenceStorage("video");

    public static void init(@NonNull Context context) {
        PREFS.init(context);
    }

    public static boolean getFlag(Context context, String key) {
        return PREFS.getBoolean(context, key, false);
    }

}
