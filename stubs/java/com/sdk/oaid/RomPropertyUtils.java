// Stand-in for the closed OAID SDK's RomPropertyUtils (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

import android.os.Build;

public class RomPropertyUtils {
    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
