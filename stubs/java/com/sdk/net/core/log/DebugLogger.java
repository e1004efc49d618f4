// Stand-in for the closed network SDK's debug log (renamed com.sdk.net): only the member the
// project calls. It writes to logcat.
package com.sdk.net.core.log;

import android.util.Log;

public class DebugLogger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
