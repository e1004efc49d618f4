// Stand-in for the closed ad-mediation SDK's LogUtil (com.tornerel, renamed): only the members
// LogMessages calls. They write to logcat.
package com.tornerel.ads.core.api.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
