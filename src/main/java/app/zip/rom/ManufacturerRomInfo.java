/*
 * Identifies the ROM by comparing ro.product.manufacturer, ignoring case, with a fixed name;
 * getVersion returns a constant string rather than reading any property.
 */
package app.zip.rom;

import app.core.ThinkLog;
import app.files.DeviceUtils;

/**
 以生产厂商来识别系统。
 */
public class ManufacturerRomInfo extends RomProvider.DefaultRomInfo {
    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    public static ManufacturerRomInfo instance;

    public static boolean isMatchingManufacturer() {
        String manufacturer = DeviceUtils.getSystemProperty("ro.product.manufacturer");

        // The null check turns a missing property into a non-match instead of an exception.
        return manufacturer != null && manufacturer.equalsIgnoreCase("");
    }

    @Override
    public String getVersion() {
        return "";
    }
}
