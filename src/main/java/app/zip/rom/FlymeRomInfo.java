/*
 * Identifies Flyme from the display id in ro.build.display.id and returns that whole display id as
 * the version, handing out one lazily created shared instance.
 */
package app.zip.rom;

import app.core.ThemeHelper;
import app.files.DeviceUtils;

/**
 魅族ROM。
 */
public class FlymeRomInfo extends RomProvider.DefaultRomInfo {
    public static FlymeRomInfo instance;

    public static FlymeRomInfo getInstance() {
        if (instance == null)
            synchronized (FlymeRomInfo.class) {
                if (instance == null) {
                    instance = new FlymeRomInfo();
                }
            }
        return instance;
    }

    public static boolean isFlyme() {
        String version = DeviceUtils.getSystemProperty("ro.build.display.id");
        // The display id is matched case-insensitively on the substring flyme, so a value like
        // Flyme 8.0 matches; a null property falls through to the package check instead of
        // throwing.
        return (version != null && version.toLowerCase().contains("flyme")) || DeviceUtils.isPackageInstalled(ThemeHelper.app, "");
    }

    @Override
    public String getVersion() {
        return DeviceUtils.getSystemProperty("ro.build.display.id");
    }
}
