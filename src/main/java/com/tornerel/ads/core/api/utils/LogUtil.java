/*
 * Thin static wrappers over android.util.Log at debug and error level.
 */
package com.tornerel.ads.core.api.utils;

import android.util.Log;

/**
 * Log output of the mediation core; every line goes to the Android log under the caller's tag.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", so callers may pass null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
