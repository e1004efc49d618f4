// Stand-in for an internal logger of the closed Google Mobile Ads SDK (play-services-ads, not
// served here): only the member the project calls. It writes to logcat.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzaza {
    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
