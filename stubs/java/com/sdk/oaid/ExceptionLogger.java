// Stand-in for the closed OAID SDK's ExceptionLogger (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

import android.util.Log;

public class ExceptionLogger {
    public static void log(Throwable throwable) {
        Log.w("OAID", throwable);
    }
}
