// Stand-in for the closed OAID SDK's HuaweiAdapter (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiAdapter implements RomAdapter {
    /**
     * The vendor's id service comes with its HMS core package.
     */
    public static boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
