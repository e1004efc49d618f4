package app.zip.rom;

import android.text.TextUtils;
import app.core.common.AppLog;
import app.core.ThemeHelper;
import app.files.DeviceUtils;

/**
 华为ROM。
 */
public class EmuiRomInfo extends RomProvider.DefaultRomInfo {
    static {
        AppLog.forTag(AppLog.xorDecode(""));
    }

    public static EmuiRomInfo instance;

    public static String getEmuiVersion() {
        return DeviceUtils.getSystemProperty("ro.build.version.emui");
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getEmuiVersion()) || DeviceUtils.isPackageInstalled(ThemeHelper.appContext, "");
    }

    @Override
    public String getVersion() {
        return getEmuiVersion();
    }
}
