/*
 * Detects the ColorOS ROM and reads its version from the ro.build.version.opporom system property,
 * which the detection test, getVersion and the version check all query. isVersionSupported parses
 * that property as dot-separated numbers and compares it with 3.0.0. One lazily created instance
 * is handed out by getInstance.
 */
package app.zip.rom;

import android.text.TextUtils;
import app.core.ThinkLog;
import app.files.DeviceUtils;

/**
 OPPO ColorOS ROM。
 */
public class ColorOsRomInfo extends RomProvider.DefaultRomInfo {
    public static final ThinkLog log = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public static ColorOsRomInfo instance;

    public static ColorOsRomInfo getInstance() {
        // Creation happens under the class lock with a second null check, so concurrent first
        // calls create only one object.
        if (instance == null)
            synchronized (ColorOsRomInfo.class) {
                if (instance == null) {
                    instance = new ColorOsRomInfo();
                }
            }
        return instance;
    }

    public static boolean isColorOs() {
        // Any non-empty value of the property counts as ColorOS; an empty or missing one does not.
        return !TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.build.version.opporom"));
    }

    @Override
    public String getVersion() {
        return DeviceUtils.getSystemProperty("ro.build.version.opporom");
    }

    /**
     * 版本号是否高于 3.0.0；没有修订号或解析失败时返回 true
     */
    public static boolean isVersionSupported() {
        try {
            String version = DeviceUtils.getSystemProperty("ro.build.version.opporom");
            String VERSIONS_TO_FILTER = "";

            String versionStr = version.toLowerCase().replace(
                    VERSIONS_TO_FILTER, "");
            // Worked cases: 3.0.1 gives true through the third part, 3.0.0 gives false, 2.1
            // returns false at the first part, 3.1 returns true at the second, and 3 or 3.0 falls
            // through to true.
            String[] vs = versionStr.split("\\.");
            Integer i1;
            for (int i = 0, len = vs.length; i < len; i++) {
                i1 = Integer.valueOf(vs[i]);
                if (i == 0) {
                    if (i1.intValue() != 3) {
                        return i1.compareTo(Integer.valueOf(3)) > 0;
                    }
                } else if (i == 1) {
                    if (i1.intValue() != 0)
                        return i1.compareTo(Integer.valueOf(0)) > 0;
                }
            }
            if (vs.length > 2) {
                Integer i2 = Integer.valueOf(vs[2]);

                return i2.compareTo(Integer.valueOf(0)) > 0;
            }
            return true;
        } catch (Exception e) {
            log.logThrowable(e);
        }
        return true;
    }
}
