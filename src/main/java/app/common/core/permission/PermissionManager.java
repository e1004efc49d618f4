/*
 * Process-wide holder for the permission spec and the device-specific PermissionBase checker.
 * getChecker runs the device checks in a fixed order, caches the first match in a static field and
 * falls back to OtherPermissionUtil. getSpec returns the configured spec and fails fast if none
 * was set.
 */
package app.common.core.permission;

import androidx.annotation.NonNull;

import permission.vendor.HuaweiPermissionUtil;
import permission.vendor.OnePlusPermissionUtil;
import permission.vendor.OppoPermissionUtil;
import permission.vendor.OtherPermissionUtil;
import permission.vendor.SamsungPermissionUtil;
import permission.vendor.MiuiPermissionUtil;
import permission.vendor.MeizuPermissionUtil;
import permission.vendor.VivoPermissionUtil;

public class PermissionManager {

    public static PermissionManager instance;

    /**
     * Set on the first getChecker call and then reused for the rest of the process.
     */
    public static PermissionBase checker;

    public PermissionSpec config;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public static PermissionBase getChecker() {
        if (checker != null) {
            return checker;
        }

        // The order matters: a device that passes more than one check gets the first matching
        // checker.
        if (HuaweiPermissionUtil.isHuaweiRom()) {
            checker = new HuaweiPermissionUtil();
        } else if (MiuiPermissionUtil.isMiuiRom()) {
            checker = new MiuiPermissionUtil();
        } else if (MeizuPermissionUtil.isMeizuRom()) {
            checker = new MeizuPermissionUtil();
        } else if (SamsungPermissionUtil.isSamsungDevice()) {
            checker = new SamsungPermissionUtil();
        } else if (OppoPermissionUtil.isColorOsDevice()) {
            checker = new OppoPermissionUtil();
        } else if (VivoPermissionUtil.isVivoDevice()) {
            checker = new VivoPermissionUtil();
        } else if (OnePlusPermissionUtil.isOnePlusRom()) {
            checker = new OnePlusPermissionUtil();
        } else {
            checker = new OtherPermissionUtil();
        }
        return checker;
    }

    @NonNull
    public PermissionSpec getSpec() {
        // Throws instead of returning null, so callers can treat the result as non-null. config
        // must be assigned before the first call.
        if (config == null) {
            throw new IllegalStateException("Call init first!");
        }
        return config;
    }

}
