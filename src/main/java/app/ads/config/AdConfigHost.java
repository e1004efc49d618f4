/*
 * Keeps the ads module's local settings in the private "ad_config" preferences file and exposes
 * the ads part of the remote config. Readers open the file on each call and fall back to the given
 * default when it is unavailable. Writers commit one value each, synchronously, and report whether
 * the write succeeded. The set of disabled vendors is built once, from preferences or from a
 * resource default, and cached in a shared static field until init clears it, so isVendorEnabled
 * sees a changed list only after that reset.
 */
package app.ads.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.welvelix.common.ad.R;

import ads.core.AdConfigs;
import app.remoteconfig.JsonObjectReader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdConfigHost {

    /**
     * Cached disabled vendors; null means the set has not been built yet. The field is volatile so
     * a thread sees the fully built set that another thread published during the double-checked
     * build.
     */
    public static volatile Set<String> disabledVendors;

    /**
     * Starts from the stored disabled-vendor list: the next vendor check reads it again.
     */
    public static void init() {
        disabledVendors = null;
    }

    /**
     * The ads part of the remote config ("Config" of the ads group).
     */
    public static JsonObjectReader getAdsConfig() {
        return AdConfigs.getGlobalConfig();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Every accessor here opens this same file name, so the
        // keys written by the put methods are the ones the getters read.
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_config", 0);
        return sharedPreferences == null ? null : sharedPreferences.edit();
    }

    public static boolean isUseTestAd(Context context) {
        return getBooleanPref(context, "use_test_ad", false);
    }

    public static long getLastShowTime(Context context, String placement) {
        // AdController.recordAdShowTime writes this same key, so the method returns that
        // timestamp, or 0 when none was stored.
        String key = "ad_last_show_time_" + placement;
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_config", 0);
        return sharedPreferences != null ? sharedPreferences.getLong(key, 0L) : 0L;
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_config", 0);
        boolean value = defaultValue;
        if (sharedPreferences != null) {
            value = sharedPreferences.getBoolean(key, defaultValue);
        }
        return value;
    }

    public static boolean isVendorEnabled(Context context, String vendor) {
        // Double-checked locking: the unsynchronized test keeps later calls lock-free, and the
        // second test inside the lock stops two racing threads from both building the set.
        if (disabledVendors == null) {
            synchronized(AdConfigHost.class) {
                if (disabledVendors == null) {
                    Set<String> vendorSet = new HashSet<>();

                    String[] vendors = null;
                    SharedPreferences sharedPreferences = context.getSharedPreferences("ad_config", 0);
                    String preferenceVendors = null;
                    if (sharedPreferences != null) {
                        preferenceVendors = sharedPreferences.getString("disabled_vendor_list", null);
                    }

                    Log.i("AdConfigHost", "Get enabled vendor list from preference: " + preferenceVendors);
                    // Three cases: a stored "EMPTY_ARRAY" means no vendor is disabled; any other
                    // non-empty value is split on "|", so "a|b" disables a and b; a missing or
                    // empty value uses the default array from resources.
                    if (!TextUtils.isEmpty(preferenceVendors)) {
                        if (!"EMPTY_ARRAY".equals(preferenceVendors)) {
                            vendors = preferenceVendors.split("\\|");
                        } else {
                            Log.i("AdConfigHost", "Vendor list from preference is empty");
                        }
                    } else {
                        vendors = context.getResources().getStringArray(R.array.default_disabled_ad_vendors);
                        Log.i("AdConfigHost", "Get default vendors: " + TextUtils.join("|", vendors));
                    }

                    if (vendors != null) {
                        Collections.addAll(vendorSet, vendors);
                    }
                    // The field is assigned only after the set is filled, so other threads never
                    // see a partial set.
                    disabledVendors = vendorSet;
                }
            }
        }

        // A vendor is enabled exactly when it is absent from the set; with "a|b" stored, vendor
        // "b" returns false and "c" returns true.
        return !disabledVendors.contains(vendor);
    }

    public static boolean putLongPref(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        } else {
            editor.putLong(key, value);
            // commit writes synchronously and returns false if the write failed; the other put
            // methods follow the same pattern.
            return editor.commit();
        }
    }

    public static boolean putStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        } else {
            editor.putString(key, value);
            return editor.commit();
        }
    }

    public static boolean putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        } else {
            editor.putBoolean(key, value);
            return editor.commit();
        }
    }
}
