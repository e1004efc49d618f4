// Stand-in for the closed network SDK's error log (renamed com.sdk.net): only the member the
// project calls. It writes to logcat.
package com.sdk.net.core.http;

import android.util.Log;

import java.util.Locale;

public class ErrorLogger {
    public static void error(Throwable throwable, String format, Object... args) {
        Log.e("NetSdk", String.format(Locale.US, format, args), throwable);
    }
}
