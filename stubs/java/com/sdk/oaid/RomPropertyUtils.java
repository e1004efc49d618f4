// Stand-in for the OAID SDK's ROM property reader (com.sdk.oaid, not served by any registry).
package com.sdk.oaid;

import android.os.Build;

public class RomPropertyUtils {
    public static String getManufacturer() {
        return Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
    }
}
