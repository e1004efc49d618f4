/*
 * Reads and writes user profile values in a PreferenceStorage named "user_profile". Each accessor
 * is a one-line call with a fixed key. Getters return 0 when the key is missing, and setters
 * return the boolean result of the storage write.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.PreferenceStorage;

public final class UserProfilePrefs {
    public static final PreferenceStorage PREFS = new PreferenceStorage("user_profile");

    /**
     * Passes the context to the shared storage; every other method here goes through the same
     * PREFS object.
     */
    public static void init(@NonNull Context context) {
        PREFS.init(context);
    }

    public static long getFinishPicCount(Context context) {
        return PREFS.getLong(context, "finish_pic_count", 0);
    }

    public static long getOpenPicCount(Context context) {
        return PREFS.getLong(context, "open_pic_count", 0);
    }

    /**
     * Uses the same "finish_pic_count" key as getFinishPicCount, so the two strings must change
     * together.
     */
    public static boolean setFinishPicCount(Context context, long finishPicCount) {
        return PREFS.setLong(context, "finish_pic_count", finishPicCount);
    }

    public static boolean setShouldSendProGift(@NonNull Context context, boolean shouldSendProGift) {
        return PREFS.setBoolean(context, "should_send_pro_gift", shouldSendProGift);
    }

    public static boolean setLastAppUsageTime(@NonNull Context context, long lastAppUsageTime) {
        return PREFS.setLong(context, "last_app_usage_time", lastAppUsageTime);
    }

    public static boolean setLocalHonorTaskInfo(@NonNull Context context, @NonNull String localHonorTaskInfo) {
        return PREFS.setString(context, "local_honor_task_info", localHonorTaskInfo);
    }
}
