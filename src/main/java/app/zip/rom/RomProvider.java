/*
 * Chooses once which RomInfo describes the running device and caches it in currentRom. The ROM
 * types are probed in a fixed order and the first match wins; a device matching none gets a
 * DefaultRomInfo whose version is null. getRom is synchronized, so concurrent first calls probe
 * only once.
 */
package app.zip.rom;

import android.text.TextUtils;
import app.core.ThinkLog;

/**
 获取当前ROM信息。
 */
public class RomProvider {
    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    public static RomInfo currentRom;

    public interface RomInfo {
        String getVersion();
    }

    /**
     * Base class for every ROM type; subclasses override getVersion, and an instance of it is the
     * fallback when no ROM is detected.
     */
    public static class DefaultRomInfo implements RomInfo {
        @Override
        public String getVersion() {
            return null;
        }
    }

    public synchronized static RomInfo getRom() {
        // Order matters: a device that passes several tests, such as a package check and a model
        // check, is assigned the earliest one in this chain, and the result is never probed again.
        if (currentRom == null) {
            if (!TextUtils.isEmpty(ConfigRomInfo.getValue())) {
                if (ConfigRomInfo.instance == null) synchronized (ConfigRomInfo.class) {
                    if (ConfigRomInfo.instance == null)
                        ConfigRomInfo.instance = new ConfigRomInfo();
                }
                currentRom = ConfigRomInfo.instance;
            } else if (EmuiRomInfo.isEmui()) {
                if (EmuiRomInfo.instance == null) synchronized (EmuiRomInfo.class) {
                    if (EmuiRomInfo.instance == null)
                        EmuiRomInfo.instance = new EmuiRomInfo();
                }
                currentRom = EmuiRomInfo.instance;
            } else if (ManufacturerRomInfo.isMatchingManufacturer()) {
                if (ManufacturerRomInfo.instance == null) synchronized (ManufacturerRomInfo.class) {
                    if (ManufacturerRomInfo.instance == null)
                        ManufacturerRomInfo.instance = new ManufacturerRomInfo();
                }
                currentRom = ManufacturerRomInfo.instance;
            } else if (SmartisanRomInfo.isSmartisan()) currentRom = SmartisanRomInfo.getInstance();
            else if (ColorOsRomInfo.isColorOs()) currentRom = ColorOsRomInfo.getInstance();
            else if (VivoRomInfo.isVivo()) currentRom = VivoRomInfo.getInstance();
            else if (FlymeRomInfo.isFlyme()) currentRom = FlymeRomInfo.getInstance();
            else currentRom = new DefaultRomInfo();
        }
        return currentRom;
    }
}
