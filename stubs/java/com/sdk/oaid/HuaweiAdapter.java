// Stand-in for the OAID SDK's Huawei adapter (com.sdk.oaid, not served by any registry): it is
// supported where Huawei Mobile Services are installed, and reaches no vendor service itself.
package com.sdk.oaid;

import android.content.Context;

public class HuaweiAdapter implements RomAdapter {
    public static boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
