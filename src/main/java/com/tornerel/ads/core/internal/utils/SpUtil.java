/*
 * Wraps one private SharedPreferences file behind a single shared instance; before init(), the
 * getters return null or 0 and the puts do nothing.
 */
package com.tornerel.ads.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ads SDK's own preferences (uuid, first launch time, version); init() must run first.
 */
public class SpUtil {

    public static final String PREFS_NAME = "tornerel_ads";
    private static final SpUtil DEFAULT = new SpUtil();

    private SharedPreferences prefs;

    public static SpUtil getDefault() {
        return DEFAULT;
    }

    /**
     * Only the first call opens the file, and the application context is used so that no activity
     * is held.
     */
    public synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public String getString(String key) {
        return prefs != null ? prefs.getString(key, null) : null;
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            // apply() writes in the background, but the in-memory value changes at once, so a read
            // right after sees it.
            prefs.edit().putString(key, value).apply();
        }
    }

    public long getLong(String key) {
        return prefs != null ? prefs.getLong(key, 0) : 0;
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
