/*
 * init stores the config statically and reads the fenviTro_config JSON once. For each third-party
 * block, it sets the matching EmbedSDK flag and starts that SDK only when its key is non-empty;
 * EmbedSDK.init runs after the flags are set. A missing or broken config resource gives an empty
 * object, so every SDK is then skipped rather than failing. clearCache and isUserAgreePolicy work
 * on consent and stored event properties, apart from init.
 */
package com.fenvitro.unified.sdk.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.fenvitro.unified.sdk.helper.AppsFlyerListener;
import com.fenvitro.unified.sdk.helper.DayOffsetRetention;
import com.fenvitro.unified.sdk.helper.DayOneRetention;
import com.fenvitro.unified.sdk.helper.IntervalRetention;
import com.fenvitro.unified.sdk.helper.WeChatHelper;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.PrefsStore;
import we.studio.embed.EmbedSDK;

/**
 * Entry point of the unified analytics SDK. init starts the event layer (EmbedSDK) and each
 * attribution or analytics SDK whose key the app's fenviTro_config string carries, then reports
 * day-1 retention once.
 */
public class FenviTro {

    public static final String TAG = "FenviTro";

    public static InitConfig initConfig;

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        Application application = (Application) context.getApplicationContext();
        JSONObject data = readConfig(application);
        // The first launch time anchors both the event expiry of EmbedSDK and day-1 retention.
        SharedPreferences embedPrefs = application.getSharedPreferences("we.studio.embed", Context.MODE_PRIVATE);
        // The time is written only on the first run, so later launches keep the original value.
        if (!embedPrefs.contains("first_install_timestamp")) {
            embedPrefs.edit().putLong("first_install_timestamp", System.currentTimeMillis()).apply();
        }
        EmbedSDK embedSDK = EmbedSDK.getInstance();
        embedSDK.enableDebugMode(config.isDebugMode());

        // A missing AppsFlyer block gives null and a missing key gives an empty value;
        // TextUtils.isEmpty treats both as no key.
        String devKey = data.optJSONObject("AppsFlyer") == null ? null : data.optJSONObject("AppsFlyer").optString("DevKey");
        // The flag is set whether or not a key exists, so removing the key from the config also
        // turns the integration off.
        embedSDK.enableAppsFlyer(!TextUtils.isEmpty(devKey));
        if (!TextUtils.isEmpty(devKey)) {
            AppsFlyerLib.getInstance().init(devKey, new AppsFlyerListener(), application);
            AppsFlyerLib.getInstance().start(application);
        }

        String umengKey = data.optJSONObject("Umeng") == null ? null : data.optJSONObject("Umeng").optString("AppKey");
        embedSDK.enableUmeng(!TextUtils.isEmpty(umengKey));
        if (!TextUtils.isEmpty(umengKey)) {
            UMConfigure.init(application, umengKey, config.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        }

        String weChatAppId = data.optJSONObject("WeChat") == null ? null : data.optJSONObject("WeChat").optString("AppId");
        // WeChat has no EmbedSDK flag, so only its helper is started.
        if (!TextUtils.isEmpty(weChatAppId)) {
            WeChatHelper.init(application, weChatAppId);
        }

        // Runs after the enable flags are set, so EmbedSDK starts with them already in place.
        embedSDK.init(application);
        // The first-launch time is read back from the preference ensured above, so it is set even
        // on the very first call.
        reportDay1Retention(application, config.getDay1Retention(), embedPrefs.getLong("first_install_timestamp", 0L));
    }

    public static boolean isUserAgreePolicy(Context context) {
        // Defaults to false, so having no stored answer counts as no consent.
        return PrefsStore.prefs.getBoolean(context, "is_agree_privacy_policy", false);
    }

    /**
     * Forgets the user's consent and the event properties kept for them.
     */
    public static void clearCache(Context context) {
        PrefsStore.setAgreedPrivacyPolicy(context, false);
        // Clears the whole event preference file. That file is not the one holding
        // first_install_timestamp and the sent flags, so those survive.
        context.getSharedPreferences("we.studio.embed.event", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static JSONObject readConfig(Context context) {
        int resId = context.getResources().getIdentifier("fenviTro_config", "string", context.getPackageName());
        try {
            // getIdentifier returns 0 when the resource is absent. That case, a missing data
            // object and invalid JSON all end as an empty object, never null.
            JSONObject data = resId == 0 ? null : new JSONObject(context.getString(resId)).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (JSONException e) {
            LogUtil.e(TAG, "fenviTro_config: " + e);
            return new JSONObject();
        }
    }

    /**
     * The next natural day after the first launch counts, or the window a valid Day1Retention sets.
     * The event goes out once.
     */
    public static void reportDay1Retention(Context context, Day1Retention retention, long firstLaunch) {
        // A null or invalid retention falls back to the default event name and the next-day check.
        boolean custom = retention != null && retention.isValidType();
        String event = custom ? retention.getKey() : "day1_retention";
        SharedPreferences prefs = context.getSharedPreferences("we.studio.embed", Context.MODE_PRIVATE);
        // The sent flag is keyed by event name, so a custom key and the default are tracked
        // separately, and changing the key allows a new report.
        if (prefs.getBoolean(event + "_sent", false)) {
            return;
        }
        boolean retained;
        if (!custom) {
            retained = new DayOneRetention().isRetained(firstLaunch);
        } else if (Day1Retention.Type.Hour.equals(retention.getType())) {
            retained = new IntervalRetention(retention).isRetained(firstLaunch);
        } else {
            retained = new DayOffsetRetention(retention.getStartCount()).isRetained(firstLaunch);
        }
        // When the user does not count as retained yet, nothing is stored, so a later launch
        // checks again.
        if (retained) {
            EmbedSDK.reportCustomEvent(context, event, null);
            prefs.edit().putBoolean(event + "_sent", true).apply();
        }
    }
}
