/*
 * Thin wrappers over android.util.Log. error lines are always written; debug lines are filtered.
 */
package ext.platform.common.extra.util;

import android.util.Log;

/**
 * Tagged log lines of the attribution helpers; debug lines only when the tag is loggable at
 * DEBUG or debugEnabled is set.
 */
public class NetworkUtil {
    /**
     * Volatile so that turning it on from any thread affects the next debug call straight away.
     */
    public static volatile boolean debugEnabled = false;

    public static void debug(String tag, String message) {
        if (debugEnabled || Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
