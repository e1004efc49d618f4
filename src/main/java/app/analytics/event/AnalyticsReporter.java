/*
 * Builds ad and lifecycle events and sends them through EventReporter. sendAdShow,
 * sendAdShowDetailed, sendEvent and sendFirstInstall drop their event while
 * AnalyticsConfig.debugMode is set, and put only non-empty arguments into the parameter map. The
 * two static interrupt methods work from shared preferences: a "last_start_time_*" marker must
 * exist, and a duration below the remote-or-local threshold is reported along with stored "ad_br_"
 * or "ad_ec_" entries. The marker is then removed, so each started timer is reported at most once.
 */
package app.analytics.event;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.core.ThemeHelper;
import app.log.LogMessages;

public class AnalyticsReporter {
    /**
     * Created lazily under the class lock by ensureInstance or getInstance.
     */
    public static AnalyticsReporter instance = null;

    public static void ensureInstance() {
        synchronized (AnalyticsReporter.class) {
            if (instance == null) {
                instance = new AnalyticsReporter();
            }

        }
    }

    /**
     * The nested ensureInstance call takes the same class monitor again, which Java's reentrant
     * locks allow.
     */
    public static AnalyticsReporter getInstance() {
        synchronized (AnalyticsReporter.class) {
            if (instance == null) {
                ensureInstance();
            }
        }

        return instance;
    }

    /**
     * Example: with threshold 180 and duration 45, params get value="45" plus every preference
     * whose key starts with "ad_br_", stored without that six-character prefix, so "ad_br_pid"
     * becomes "pid". A duration of 180 or more sends nothing. The marker is removed either way,
     * but a null context skips everything, removal included.
     */
    public static void interruptTimer2(Context context, long duration) {
        if (context != null) {
            ThemeHelper.logDebug("call interruptTimer()");
            if (ThemeHelper.hasPreference("last_start_time_br")) {
                ThemeHelper.logDebug("ads show duration is " + duration);
                if (duration < AnalyticsConfig.getBounceRateThreshold()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("value", String.valueOf(duration));
                    Map preferences = ThemeHelper.getAllPreferences();
                    Iterator iterator = preferences.keySet().iterator();

                    while(iterator.hasNext()) {
                        String key;
                        if ((key = (String)iterator.next()).startsWith("ad_br_")) {
                            // A stored key "ad_br_value" would overwrite the duration put above,
                            // and a non-String preference value makes this cast throw
                            // ClassCastException.
                            params.put(key.substring(6), (String)preferences.get(key));
                            ThemeHelper.logDebug(key.substring(6) + " = " + preferences.get(key));
                        }
                    }

                    ThemeHelper.logDebug("value = " + duration);
                    EventReporter.sendEvent(context, "c_ad_show_duration", params);
                }

                ThemeHelper.removePreference("last_start_time_br");
            }
        }
    }

    /**
     * Mirrors interruptTimer2 with the "last_start_time_ec" marker, "ad_ec_" keys, the early-click
     * threshold and the event "c_ad_early_click".
     */
    public static void interruptEarlyClickTimer(Context context, long duration) {
        if (context != null) {
            ThemeHelper.logDebug("call interruptECTimer()");
            if (ThemeHelper.hasPreference("last_start_time_ec")) {
                ThemeHelper.logDebug("ads early click duration is " + duration);
                if (duration < AnalyticsConfig.getEarlyClickThreshold()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("value", String.valueOf(duration));
                    Map preferences = ThemeHelper.getAllPreferences();
                    Iterator iterator = preferences.keySet().iterator();

                    while(iterator.hasNext()) {
                        String key;
                        if ((key = (String)iterator.next()).startsWith("ad_ec_")) {
                            params.put(key.substring(6), (String)preferences.get(key));
                            ThemeHelper.logDebug(key.substring(6) + " = " + preferences.get(key));
                        }
                    }

                    ThemeHelper.logDebug("value = " + duration);
                    EventReporter.sendEvent(context, "c_ad_early_click", params);
                }

                ThemeHelper.removePreference("last_start_time_ec");
            }
        }
    }

    /**
     * Adds each non-empty argument under its fixed key. A null or empty argument neither adds nor
     * removes an entry already in the map, and nothing is sent from here.
     */
    public final void fillEventParams(Map<String, String> params, String itemId, String value, String target) {
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }

        if (!TextUtils.isEmpty(value)) {
            params.put("value", value);
        }

        if (!TextUtils.isEmpty(target)) {
            params.put("target", target);
        }

    }

    /**
     * sdkName and type go through ThemeHelper mapping before storage, and the other arguments are
     * stored as given. With every argument empty, the event still goes out with an empty map.
     */
    public void sendAdShow(Context context, String ecpm, String sdkName, String pid, String type, String source, String itemId) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(ecpm)) {
                params.put("ecpm", ecpm);
            }

            if (!TextUtils.isEmpty(sdkName)) {
                params.put("sdk_name", ThemeHelper.mapVersionCode(sdkName));
            }

            if (!TextUtils.isEmpty(pid)) {
                params.put("pid", pid);
            }

            if (!TextUtils.isEmpty(source)) {
                params.put("source", source);
            }

            if (!TextUtils.isEmpty(type)) {
                params.put("type", ThemeHelper.mapLegacyCode(type));
            }

            if (!TextUtils.isEmpty(itemId)) {
                params.put("item_id", itemId);
            }

            EventReporter.sendEvent(context, "w_ad_show", params);
        }
    }

    /**
     * Uses the same event name as sendAdShow plus six optional fields; all keys are distinct, so
     * the order of puts does not change the map.
     */
    public void sendAdShowDetailed(Context context, String ecpm, String sdkName, String pid, String type, String source, String itemId, String adInfo, String advertiser, String adPkgName, String adIsApp, String adType, String adClickUrl) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(source)) {
                params.put("source", source);
            }

            if (!TextUtils.isEmpty(sdkName)) {
                params.put("sdk_name", ThemeHelper.mapVersionCode(sdkName));
            }

            if (!TextUtils.isEmpty(pid)) {
                params.put("pid", pid);
            }

            if (!TextUtils.isEmpty(type)) {
                params.put("type", ThemeHelper.mapLegacyCode(type));
            }

            if (!TextUtils.isEmpty(ecpm)) {
                params.put("ecpm", ecpm);
            }

            if (!TextUtils.isEmpty(itemId)) {
                params.put("item_id", itemId);
            }

            if (!TextUtils.isEmpty(adInfo)) {
                params.put("ad_info", adInfo);
            }

            if (!TextUtils.isEmpty(advertiser)) {
                params.put("advertiser", advertiser);
            }

            if (!TextUtils.isEmpty(adPkgName)) {
                params.put("ad_pkg_name", adPkgName);
            }

            if (!TextUtils.isEmpty(adIsApp)) {
                params.put("ad_is_app", adIsApp);
            }

            if (!TextUtils.isEmpty(adType)) {
                params.put("ad_type", adType);
            }

            if (!TextUtils.isEmpty(adClickUrl)) {
                params.put("ad_click_url", adClickUrl);
            }

            EventReporter.sendEvent(context, "w_ad_show", params);
        }
    }

    /**
     * Also drops events whose name is null or empty; params pass through unchanged, null included.
     */
    public void sendEvent(Context context, String eventName, Map<String, String> params) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
        } else {
            if (!TextUtils.isEmpty(eventName)) {
                EventReporter.sendEvent(context, eventName, params);
            }

        }
    }

    /**
     * The preference is written only after sendEvent returns, and never while debugMode is set.
     */
    public void sendFirstInstall(Context context) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
        } else {
            EventReporter.sendEvent(context, "w_first_install", (Map) null);
            ThemeHelper.putPreference("first_install", Boolean.TRUE);
        }
    }

    /**
     * Reaches FirebaseAnalytics.setUserProperty through reflection, so this code needs no
     * compile-time Firebase dependency. A missing class or a linkage Error is caught and only
     * logged, and nothing happens unless firebaseEnabled is set.
     */
    public void setFireBaseProperty(Context context, String key, String value) {
        if (AnalyticsConfig.firebaseEnabled) {
            ThemeHelper.logInfo("EmbedImpl setFireBaseProperty Analytics: key= " + key + ", value= " + value);
            String error = null;
            try {
                Class<?> analyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Object analytics = analyticsClass.getMethod("getInstance", Context.class).invoke(null, context);
                analyticsClass.getMethod("setUserProperty", String.class, String.class).invoke(analytics, key, value);
            } catch (Exception e) {
                error = String.valueOf(e);
            } catch (Error e) {
                error = String.valueOf(e);
            }

            if (!TextUtils.isEmpty(error)) {
                LogMessages.logToDebugSink("EmbedImpl setFireBaseProperty error : ", error);
            }
        }
    }
}
