package app.common.core.permission;

import androidx.annotation.NonNull;

import app.common.core.permission.vendor.FirstVendorPermissionUtil;
import app.common.core.permission.vendor.FourthVendorPermissionUtil;
import permission.vendor.OppoPermissionUtil;
import permission.vendor.OtherPermissionUtil;
import permission.vendor.SamsungPermissionUtil;
import app.common.core.permission.vendor.SecondVendorPermissionUtil;
import app.common.core.permission.vendor.ThirdVendorPermissionUtil;
import permission.vendor.VivoPermissionUtil;

public class PermissionManager {

    public static PermissionManager instance;

    public static PermissionBase checker;

    public PermissionSpec spec;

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

        if (FirstVendorPermissionUtil.isVendorDevice()) {
            checker = new FirstVendorPermissionUtil();
        } else if (SecondVendorPermissionUtil.isVendorDevice()) {
            checker = new SecondVendorPermissionUtil();
        } else if (ThirdVendorPermissionUtil.isVendorDevice()) {
            checker = new ThirdVendorPermissionUtil();
        } else if (SamsungPermissionUtil.isSamsungDevice()) {
            checker = new SamsungPermissionUtil();
        } else if (OppoPermissionUtil.isColorOsDevice()) {
            checker = new OppoPermissionUtil();
        } else if (VivoPermissionUtil.isVivoDevice()) {
            checker = new VivoPermissionUtil();
        } else if (FourthVendorPermissionUtil.isVendorDevice()) {
            checker = new FourthVendorPermissionUtil();
        } else {
            checker = new OtherPermissionUtil();
        }
        return checker;
    }

    @NonNull
    public PermissionSpec getSpec() {
        if (spec == null) {
            throw new IllegalStateException("Call init first!");
        }
        return spec;
    }

}
