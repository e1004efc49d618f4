/*
 * Identifies the EMUI ROM and reports its version from ro.build.version.emui. The instance field
 * is filled by RomProvider.getRom, not by this class.
 */
package app.zip.rom;

import android.text.TextUtils;
import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.files.DeviceUtils;

/**
 华为ROM。
 */
public class EmuiRomInfo extends RomProvider.DefaultRomInfo {
    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    public static EmuiRomInfo instance;

    public static String getEmuiVersion() {
        return DeviceUtils.getSystemProperty("ro.build.version.emui");
    }

    public static boolean isEmui() {
        // Either a non-empty EMUI version property or an installed package gives a match, so a
        // device without the property can still be detected.
        return !TextUtils.isEmpty(getEmuiVersion()) || DeviceUtils.isPackageInstalled(ThemeHelper.app, "");
    }

    @Override
    public String getVersion() {
        return getEmuiVersion();
    }
}
