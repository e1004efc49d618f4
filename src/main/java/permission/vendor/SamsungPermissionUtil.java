/*
 * Lists, checks and opens permission settings on Samsung devices, keyed by integer type ids.
 * getPermissionIds decides what is offered, checkStatus reports state, and jumpToSettings wraps
 * each type's action in a Runnable passed to runWithCallbacks. Float window delegates to
 * OverlaySettingRunnable. The battery type opens whichever of two Samsung packages is installed
 * and then posts BatteryGuideRunnable. The package checks for the battery type appear in both
 * getPermissionIds and jumpToSettings, so the two must stay in step.
 */
package permission.vendor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import app.files.DeviceUtils;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

public class SamsungPermissionUtil extends PermissionBase {
    public static final ThinkLog LOG = ThinkLog.forTag("SamsungPermissionUtil");

    public static boolean isSamsungDevice() {
        return ThemeHelper.isSamsung();
    }

    @Override
    public Set<Integer> getPermissionIds() {
        // 1 float window, 5 notification, 3 battery manager, 8 usage access, 9 accessibility
        Set<Integer> permissionIds = new HashSet<>();
        permissionIds.add(1);
        PermissionUtils.isSupported();
        permissionIds.add(5);
        // Id 3 is offered when either the lool package or com.samsung.android.sm is present, which
        // are the same two cases jumpToSettings can open.
        if (ThemeHelper.isSamsungLoolInstalled() || DeviceUtils.isPackageInstalled(ThemeHelper.app, "com.samsung.android.sm")) {
            permissionIds.add(3);
        }

        if (PermissionUtils.isUsageAccessSupported()) {
            permissionIds.add(8);
        }

        permissionIds.add(9);
        return permissionIds;
    }

    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            return PermissionUtils.canDrawOverlays(context);

        } else if (typeId == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);

        } else if (typeId == 3) {
            // Id 3 returns -1 without a check, and unknown ids fall through to 1.
            return -1;

        } else if(typeId == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);

        } else if (typeId == 9) {
            return PermissionUtils.isAccessibilityEnabled(context);
        }

        return 1;
    }

    @Override
    public void jumpToSettings(final Activity activity, GuideItem item) {
        // Requires a TypedGuideItem; any other GuideItem subtype throws on the cast.
        TypedGuideItem typedGuideItem = (TypedGuideItem) item;
        int typeId = typedGuideItem.typeId;
        if (typeId == 1) {
            runWithCallbacks(item, 0, new OverlaySettingRunnable(this, activity));
        } else if (typeId == 5) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.jumpToNotificationPermission(activity);
                }
            });
        } else if (typeId == 3) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent;
                        // The lool package is tried first, so with both installed the
                        // com.samsung.android.sm route is never used. With neither installed, only
                        // an error is logged.
                        if (ThemeHelper.isSamsungLoolInstalled()) {
                            intent = new Intent("com.samsung.android.sm.ACTION_BATTERY");
                            intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
                            activity.startActivity(intent);
                        } else if (DeviceUtils.isPackageInstalled(ThemeHelper.app, "com.samsung.android.sm")) {
                            intent = new Intent("com.samsung.android.sm.ACTION_APPLOCKING_VIEW");
                            intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
                            activity.startActivity(intent);
                        } else {
                            SamsungPermissionUtil.LOG.error("Unknown Samsung,can not know how to open BatteryManager");
                        }
                    } catch (Exception e) {
                        SamsungPermissionUtil.LOG.errorWithException("SamsungPermissionUtil open BatteryManager failed", e);
                    }

                    // The guide is posted 200 ms later whatever happened above, including after a
                    // launch failure or the unknown-device case. BatteryGuideRunnable picks its
                    // text by the same lool check.
                    Runnable batteryManagerGuideRunnable = new BatteryGuideRunnable(SamsungPermissionUtil.this, activity);
                    Handler handler = new Handler();
                    handler.postDelayed(batteryManagerGuideRunnable, 200);
                }
            });
        } else if (typeId == 8) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.jumpToUsageAccessSettings(activity);
                }
            });
        } else if (typeId == 9) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // The test is strictly greater than O, so API 26 itself takes the generic
                    // accessibility screen below.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        try {
                            // Samsung-specific path
                            Intent accessibilityInstallServiceActivity = new Intent();
                            accessibilityInstallServiceActivity.setComponent(new ComponentName(
                                    "com.android.settings", "com.android.settings.Settings$AccessibilityInstalledServiceActivity"));

                            // Any exception from starting this explicit settings component, or
                            // from showing guide 2, drops to the generic accessibility settings.
                            // Guide 2 is shown only on the explicit route.
                            activity.startActivity(accessibilityInstallServiceActivity);
                            CommonGuideDialogActivity.show(activity, 2);
                        } catch (Exception e) {
                            LOG.errorWithException("Device not have AccessibilityInstalledServiceActivity, e: ", e);
                            PermissionUtils.jumpToAccessibilitySettings(activity);
                        }
                    } else {
                        PermissionUtils.jumpToAccessibilitySettings(activity);
                    }
                }
            });
        } else {
            // Unknown ids are only logged, and runWithCallbacks is not called.
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }
}
