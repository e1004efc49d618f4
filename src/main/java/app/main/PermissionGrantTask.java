/*
 * Records whether a permission ended up granted, as analytics events. run asks the checker once
 * and sends a PermissionGrant event mapping the permission name to "true" or "false". On a denial
 * it also sends a PermissionGrantFailDevice event mapping the name to the device maker and SDK
 * level.
 */
package app.main;

import android.os.Build;

import app.tracking.EasyTracker;

import java.util.HashMap;

/**
 * 用于统计请求完权限后的授予结果的任务
 */
public final class PermissionGrantTask implements Runnable {

    public final PermissionGuard.Checker checker;
    public final String permissionName;

    public PermissionGrantTask(PermissionGuard.Checker checker, String permissionName) {
        this.checker = checker;
        this.permissionName = permissionName;
    }

    @Override
    public void run() {
        boolean isGranted = checker.isGranted();
        EasyTracker easyTracker = EasyTracker.getInstance();
        HashMap<String, String> grantParams = new HashMap<>();
        grantParams.put(permissionName, String.valueOf(isGranted));
        easyTracker.trackEvent("PermissionGrant", grantParams);

        if (!isGranted) {
            EasyTracker failTracker = EasyTracker.getInstance();
            HashMap<String, String> deviceParams = new HashMap<>();
            // Joins the manufacturer and API level with an underscore, so maker M on API 33 gives
            // "M_33".
            deviceParams.put(permissionName, Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT);
            failTracker.trackEvent("PermissionGrantFailDevice", deviceParams);
        }
    }

}
