// Stand-in for the closed Mintegral SDK's internal logger (com.mintegral.msdk.base.utils, renamed):
// only the members the project calls. They write to logcat at debug, error and warn level.
package com.mintegral.msdk.base.utils;

import android.util.Log;

public class g_2 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.w(tag, message);
    }
}
