package app.antiaddiction.sdk;

import android.content.Context;
import android.os.SystemClock;

/**
 * Stand-in for the closed anti-addiction SDK (play-time limits for guest and minor accounts). It
 * keeps the configuration the app writes and the logged-in user, counts foreground time of that
 * user, and reports code 1030 (time limit) on coming to the foreground once the play-time limit is
 * used up while time limits are on. There is no real-name verification service here.
 */
public final class AntiAddictionManager {

    public static FunctionConfig functionConfig = FunctionConfig.instance;
    public static CommonConfig commonConfig = CommonConfig.instance;

    static Callback callback;
    static String userId;
    static long playTimeMs;
    static long foregroundSince;

    private AntiAddictionManager() {
    }

    public interface Callback {
        void onCallback(int code, String msg);
    }

    public static void init(Context context, Callback listener) {
        callback = listener;
    }

    /** Logs a user in; a new user starts with no play time. */
    public static void login(String id, int type) {
        if (id != null && !id.equals(userId)) {
            playTimeMs = 0;
        }
        userId = id;
        foregroundSince = SystemClock.elapsedRealtime();
    }

    public static void onForeground() {
        foregroundSince = SystemClock.elapsedRealtime();
        if (userId != null && callback != null && FunctionConfig.instance.timeLimitEnabled
                && playTimeMs >= CommonConfig.instance.playTimeLimit * 1000L) {
            callback.onCallback(1030, "Time Limit");
        }
    }

    public static void onBackground() {
        if (userId != null && foregroundSince > 0) {
            playTimeMs += SystemClock.elapsedRealtime() - foregroundSince;
        }
        foregroundSince = 0;
    }

    public static final class FunctionConfig {
        public static final FunctionConfig instance = new FunctionConfig();
        public boolean timeLimitEnabled;
        public boolean realNameEnabled;
        public boolean payLimitEnabled;
    }

    public static final class CommonConfig {
        public static final CommonConfig instance = new CommonConfig();
        public int playTimeLimit;
        public int nightStopTime;
        public int dayStartTime;
        public int reminderInterval;
        public int minorTimeLimit;
        public String textColorPrimary;
        public String textColorSecondary;
        public String backgroundColor;
        public String accentColor;
        public String buttonTextColor;
        public String textColorDark;
        public String shadowColor;
        public String titleColor;
        public String subtitleColor;
        public String hintColor;
    }
}
