/*
 * ROM info whose version is the value of one system property; RomProvider picks this type first
 * whenever getValue returns a non-empty string.
 */
package app.zip.rom;

import app.core.ThinkLog;
import app.files.DeviceUtils;

/**
 通过系统属性值识别的ROM。
 */
public class ConfigRomInfo extends RomProvider.DefaultRomInfo {
    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    public static ConfigRomInfo instance;

    public static String getValue() {
        return DeviceUtils.getSystemProperty("");
    }

    @Override
    public String getVersion() {
        return getValue();
    }
}
