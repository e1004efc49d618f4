/*
 * Identifies the Smartisan ROM by the presence of ro.smartisan.version and reports that same
 * property as the version, handing out one lazily created shared instance.
 */
package app.zip.rom;

import android.text.TextUtils;
import app.core.ThinkLog;
import app.files.DeviceUtils;

/**
 锤子ROM。
 */
public class SmartisanRomInfo extends RomProvider.DefaultRomInfo {
    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    public static SmartisanRomInfo instance;

    public static SmartisanRomInfo getInstance() {
        // Creation happens under the class lock with a second null check, so concurrent first
        // calls create only one object.
        if (instance == null)
            synchronized (SmartisanRomInfo.class) {
                if (instance == null) {
                    instance = new SmartisanRomInfo();
                }
            }
        return instance;
    }

    public static boolean isSmartisan() {
        // Any non-empty value counts as a match; an empty or missing property does not.
        return !TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.smartisan.version"));
    }

    @Override
    public String getVersion() {
        return DeviceUtils.getSystemProperty("ro.smartisan.version");
    }
}
