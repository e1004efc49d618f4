/*
 * Identifies a vivo device and reports the version from ro.vivo.os.version, handing out one lazily
 * created shared instance.
 */
package app.zip.rom;

import android.os.Build;
import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.files.DeviceUtils;

public class VivoRomInfo extends RomProvider.DefaultRomInfo {
    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    public static VivoRomInfo instance;

    public static VivoRomInfo getInstance() {
        if (instance == null)
            synchronized (VivoRomInfo.class) {
                if (instance == null) {
                    instance = new VivoRomInfo();
                }
            }
        return instance;
    }

    public static boolean isVivo() {
        // The model test is case-sensitive, so only a lowercase vivo in Build.MODEL matches;
        // otherwise detection depends on the package check.
        return Build.MODEL.contains("vivo") || DeviceUtils.isPackageInstalled(ThemeHelper.app, "");
    }

    @Override
    public String getVersion() {
        // Detection never reads this property, so a detected device is not guaranteed to have it
        // set.
        return DeviceUtils.getSystemProperty("ro.vivo.os.version");
    }
}
