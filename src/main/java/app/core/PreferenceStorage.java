/*
 * Wraps one SharedPreferences file by name. Each call resolves the file through the application
 * context, so the Context passed in is never stored. The put methods only delegate to the matching
 * set methods.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. Getters fall back to the given default; setters commit and
 * return whether the write reached disk.
 */
public class PreferenceStorage {
    public final String name;

    public PreferenceStorage(String name) {
        this.name = name;
    }

    public final SharedPreferences getPreferences(Context context) {
        // The platform caches SharedPreferences per name, so every call after the first returns
        // the same instance.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Opening the file starts loading it, so the first read later does not wait for the disk.
     */
    public void init(Context context) {
        getPreferences(context);
    }

    public boolean clear(Context context) {
        // Clears every key in this named file only; other files are untouched.
        return getPreferences(context).edit().clear().commit();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return getPreferences(context).getBoolean(key, defValue);
    }

    public int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public boolean setBoolean(Context context, String key, boolean value) {
        // commit blocks until the write finishes, so every setter does disk I/O on the calling
        // thread. It returns false if the write failed.
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public boolean setInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    public boolean setLong(Context context, String key, long value) {
        return getPreferences(context).edit().putLong(key, value).commit();
    }

    public boolean setString(Context context, String key, String value) {
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public boolean putBoolean(Context context, String key, boolean value) {
        // Alias of setBoolean; like the other put methods, it adds no behaviour of its own.
        return setBoolean(context, key, value);
    }

    public boolean putInt(Context context, String key, int value) {
        return setInt(context, key, value);
    }

    public boolean putLong(Context context, String key, long value) {
        return setLong(context, key, value);
    }

    public boolean putString(Context context, String key, String value) {
        return setString(context, key, value);
    }
}
