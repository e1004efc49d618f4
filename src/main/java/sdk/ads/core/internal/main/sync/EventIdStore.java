/*
 * Keeps the install's event id and its creation time in a preferences file of their own. init
 * writes both values together, and only while the id is missing, so every later call keeps the
 * first pair. get returns null for either key until init has run.
 */
package sdk.ads.core.internal.main.sync;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The event id of this install ("v3_event_id", a random id) and when it was made
 * ("v3_event_id_value", in milliseconds); both are made once, on the SDK's first start.
 */
public class EventIdStore {
    /**
     * The method is synchronized on the class, so two concurrent first starts cannot both find the
     * key missing and write different ids. apply updates the in-memory values at once, so a second
     * init sees the id even before it reaches disk.
     */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("v3_event_id")) {
            prefs.edit().putString("v3_event_id", UUID.randomUUID().toString())
                    .putString("v3_event_id_value", String.valueOf(System.currentTimeMillis())).apply();
        }
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("shared_pref_adsdk_event_id", Context.MODE_PRIVATE);
    }
}
