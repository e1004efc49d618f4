// Stand-in for the closed Tencent GDT ad SDK's logger (com.qq.e): only the member the project
// calls. It writes to logcat.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void e(String message) {
        Log.e("gdt_ad_mob", message);
    }
}
