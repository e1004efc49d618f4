/*
 * Typed getters and setters over the single "main" PreferenceStorage, one pair of methods per key
 * with a fixed default for each. Other classes also read this storage directly by key through
 * prefs. AppLauncher uses it for "version_code" and "channel_id", and AppInfo uses it for the
 * rating-prompt counters.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.PreferenceStorage;

import java.io.File;

/**
 * Centralised helpers for shared preferences used throughout the app.
 */
public class PrefsStore {

    public static final PreferenceStorage prefs = new PreferenceStorage("main");

    /**
     * The install time is read back by getInstallTime for the day count in AppInfo and for the
     * remote config record.
     */
    public static boolean setInstallTime(Context context, long installTime) {
        return prefs.setLong(context, "install_time", installTime);
    }

    public static boolean setAgreedPrivacyPolicy(Context context, boolean isAgreed) {
        return prefs.setBoolean(context, "is_agree_privacy_policy", isAgreed);
    }

    public static boolean setFirstTimeOpenColorFill(Context context, boolean isFirst) {
        return prefs.setBoolean(context, "is_first_time_open_color_fill", isFirst);
    }

    /**
     * AppInfo.shouldAskForRating compares this count with 100 and with the count stored after a
     * negative rating answer.
     */
    public static boolean setLaunchTimes(Context context, int times) {
        return prefs.setInt(context, "launch_times", times);
    }

    public static boolean setLocalChallengeInfo(@NonNull Context context, @NonNull String challenge) {
        return prefs.setString(context, "local_challenge_info", challenge);
    }

    /**
     * Unlike the other setters, this one drops the storage call's result.
     */
    public static void setPromotionSource(Context context, String promotionSource) {
        prefs.setString(context, "promotion_source", promotionSource);
    }

    /**
     * Clears every key in the "main" storage, including "version_code". AppLauncher.initSdks
     * therefore treats the next start as a fresh install.
     */
    public static void clearPrefs(@NonNull Context context) {
        prefs.clear(context);
    }

    public static File getPrefsFile(Context context) {
        // The path is built by hand from the package name and the storage name, following the
        // standard shared_prefs layout, instead of being asked from the context.
        return new File("/data/data/" + context.getPackageName() + "/shared_prefs/" + prefs.name + ".xml");
    }

    public static int getCurrentFillStyle(Context context) {
        return prefs.getInt(context, "current_fill_style", 0);
    }

    public static String getServerBaseUrl(Context context) {
        // The fixed default base URL applies until a value has been stored.
        return prefs.getString(context, "current_obtain_server_base_url", "https://assets.sample-cdn.example/aldazo/source");
    }

    public static long getServerTime(Context context) {
        return prefs.getLong(context, "current_obtain_server_time", 0);
    }

    public static String getFakeRegion(Context context) {
        // The null default lets AppInfo.getRegion fall back to the device country code.
        return prefs.getString(context, "fake_region", null);
    }

    public static long getInstallTime(Context context) {
        // Returns 0 when never stored. AppInfo.getDaysSinceInstall then counts from the epoch.
        return prefs.getLong(context, "install_time", 0);
    }

    /**
     * When the previous session started (the last launch recorded by the main screen); 0 before
     * the first.
     */
    public static long getLastSessionStartTime(Context context) {
        return prefs.getLong(context, "last_launch_time", 0);
    }

    public static int getLaunchTimes(Context context) {
        return prefs.getInt(context, "launch_times", 0);
    }

    @Nullable
    public static String getLocalChallengeInfo(@NonNull Context context) {
        return prefs.getString(context, "local_challenge_info", null);
    }

    @Nullable
    public static String getMusicLastPlayId(@NonNull Context context) {
        return prefs.getString(context, "music_last_play_id", "");
    }

    public static int getUserRandomNumber(Context context) {
        // Returns -1 when never stored. AppLauncher passes the value unchanged into ConfigRecord.
        return prefs.getInt(context, "user_random_number", -1);
    }

    public static boolean isCollectDebugLog(@NonNull Context context) {
        return prefs.getBoolean(context, "collect_debug_log", false);
    }

    public static boolean isColorFillIgnoreArea(Context context) {
        return prefs.getBoolean(context, "color_fill_ignore_area", false);
    }

    public static boolean isColorFillMusicOn(Context context) {
        // Music, sound and vibration default to on until the user turns them off.
        return prefs.getBoolean(context, "color_fill_music_state", true);
    }

    public static boolean isColorFillSoundOn(Context context) {
        return prefs.getBoolean(context, "color_fill_sound_state", true);
    }

    public static boolean isColorFillVibrateOn(Context context) {
        return prefs.getBoolean(context, "color_fill_vibrate_state", true);
    }

    public static boolean isDebugClickCircleEnabled(Context context) {
        return prefs.getBoolean(context, "is_debug_click_circle_enabled", false);
    }

    public static boolean isDebugDailyRecommendCountdownEnabled(Context context) {
        return prefs.getBoolean(context, "is_debug_daily_recommend_countdown_enabled", false);
    }

    public static boolean isDebugEnabled(Context context) {
        return prefs.getBoolean(context, "debug_enabled", false);
    }

    public static boolean isDebugModeEnabled(Context context) {
        return prefs.getBoolean(context, "debug_mode_enabled", false);
    }

    public static boolean isDebugNoTipAdsEnabled(Context context) {
        return prefs.getBoolean(context, "debug_no_tip_ads_enabled", false);
    }

    public static boolean isFirstTimeOpenColorFill(Context context) {
        // Defaults to true, so the first-time state holds until setFirstTimeOpenColorFill stores
        // false.
        return prefs.getBoolean(context, "is_first_time_open_color_fill", true);
    }

    public static boolean setCollectDebugLog(@NonNull Context context, boolean value) {
        return prefs.setBoolean(context, "collect_debug_log", value);
    }

    public static boolean setColorFillSoundOn(Context context, boolean value) {
        return prefs.setBoolean(context, "color_fill_sound_state", value);
    }

    public static boolean setColorFillVibrateOn(Context context, boolean value) {
        return prefs.setBoolean(context, "color_fill_vibrate_state", value);
    }

    public static boolean setCurrentFillStyle(Context context, int style) {
        return prefs.setInt(context, "current_fill_style", style);
    }
}
