/*
 * Reads string values from Firebase Remote Config through reflection, so this code needs no
 * compile-time Firebase dependency. Each method calls getInstance, then getString with a fixed or
 * given key, and returns the value when it is non-empty. Otherwise it logs any caught reflection
 * failure and returns a fallback: the matching AnalyticsConfig field as text for the threshold
 * readers, or an empty string for getRemoteConfigValue.
 */
package app.analytics.event;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

import app.core.ThemeHelper;

public class RemoteConfigReader {

    /**
     * Reads key "g_br_threshold". The result is never empty: with no remote value and the field at
     * 180 it returns "180". Unchecked exceptions outside the four caught types propagate, and
     * AnalyticsConfig.getBounceRateThreshold catches them.
     */
    public static String getBounceRateThresholdString() {
        String error = null;

        try {
            Class remoteConfigClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Object remoteConfig = remoteConfigClass.getMethod("getInstance").invoke((Object)null);
            String value;
            if (!TextUtils.isEmpty(value = (String)remoteConfigClass.getMethod("getString", String.class).invoke(remoteConfig, "g_br_threshold"))) {
                return value;
            }
        } catch (NoSuchMethodException e) {
            error = String.valueOf(e);
        } catch (IllegalAccessException e) {
            error = String.valueOf(e);
        } catch (InvocationTargetException e) {
            error = String.valueOf(e);
        } catch (ClassNotFoundException e) {
            error = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(error)) {
            ThemeHelper.logWarn("getBRThreshold error : " + error);
        }

        return String.valueOf(AnalyticsConfig.bounceRateThreshold);
    }

    /**
     * Same flow with key "g_ec_threshold" and the earlyClickThreshold fallback.
     */
    public static String getEarlyClickThresholdString() {
        String error = null;

        try {
            Class remoteConfigClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Object remoteConfig = remoteConfigClass.getMethod("getInstance").invoke((Object)null);
            String value;
            if (!TextUtils.isEmpty(value = (String)remoteConfigClass.getMethod("getString", String.class).invoke(remoteConfig, "g_ec_threshold"))) {
                return value;
            }
        } catch (NoSuchMethodException e) {
            error = String.valueOf(e);
        } catch (IllegalAccessException e) {
            error = String.valueOf(e);
        } catch (InvocationTargetException e) {
            error = String.valueOf(e);
        } catch (ClassNotFoundException e) {
            error = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(error)) {
            ThemeHelper.logWarn("getECThreshold error : " + error);
        }

        return String.valueOf(AnalyticsConfig.earlyClickThreshold);
    }

    /**
     * The empty result stands for both an unset key and a failed lookup; only the warning log
     * tells them apart.
     */
    public static String getRemoteConfigValue(String key) {
        String error = null;
        try {
            Class<?> remoteConfigClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Object instance = remoteConfigClass.getMethod("getInstance").invoke(null);
            String value = (String) remoteConfigClass.getMethod("getString", String.class).invoke(instance, key);

            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (NoSuchMethodException e) {
            error = String.valueOf(e);
        } catch (IllegalAccessException e) {
            error = String.valueOf(e);
        } catch (InvocationTargetException e) {
            error = String.valueOf(e);
        } catch (ClassNotFoundException e) {
            error = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(error)) {
            ThemeHelper.logWarn("getReportPlatFormBoolean [" + key + "] error : " + error);
        }

        return "";
    }
}
