/*
 * Every message goes to Log.d under the caller's tag, with no switch to turn logging off.
 */
package sdk.ads.core.util;

import android.util.Log;

/**
 * Debug log of the ad SDK.
 */
public class Logger2 {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
