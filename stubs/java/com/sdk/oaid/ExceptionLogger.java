// Stand-in for the OAID SDK's error logger (com.sdk.oaid, not served by any registry).
package com.sdk.oaid;

import android.util.Log;

public class ExceptionLogger {
    public static void log(Throwable throwable) {
        Log.w("OAID", throwable);
    }
}
