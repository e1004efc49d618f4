/*
 * OnePlus permission adapter: it detects the ROM from the build display id, lists the supported
 * type ids, reports status, and opens a settings page per type. Overlay (1) is offered only on M
 * and later, and its guide task shows only when PermissionUtils reports that the request screen
 * started. Background (3) opens the BgOptimizeAppList settings page and posts OnePlusBgGuideTask
 * whether or not that page opened. The remaining types delegate to PermissionUtils or to the
 * anti-kill guide activity.
 */
package permission.vendor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import app.files.DeviceUtils;
import com.welvelix.common.permissionguide.activity.OnePlusAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * one plus adapter permission
 */
public class OnePlusPermissionUtil extends PermissionBase {

    public static final ThinkLog LOG = ThinkLog.forTag("OnePlusPermissionUtil");

    public static boolean isOnePlusRom() {
        // The match ignores case, since the display id is lowercased before looking for "oneplus"
        // anywhere in it.
        return DeviceUtils.getSystemProperty("ro.build.display.id").toLowerCase().contains("oneplus");
    }

    @Override
    public Set<Integer> getPermissionIds() {
        Set<Integer> ret = new HashSet<>();

        // 显示悬浮窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Type 1 is listed only from M on, so older devices never get the overlay item, though
            // checkStatus still answers for it.
            ret.add(1);
        }

        // 防杀
        ret.add(4);
        // 通知权限
        ret.add(5);
        // 后台
        ret.add(3);
        // 用量权限
        if (PermissionUtils.isUsageAccessSupported()) {
            // Usage access (8) is listed only when the device supports it; every other id is
            // always added.
            ret.add(8);
        }
        //无障碍权限
        ret.add(9);

        return ret;
    }

    // 返回值：1 已开启，-1 无法检测，其余由PermissionUtils给出
    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            // Overlay status is PermissionUtils' int result as is; 4 and 3 give -1, and unknown
            // ids give 1.
            return PermissionUtils.canDrawOverlays(context);
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (typeId == 3) {
            return -1;
        } else if (typeId == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);
        } else if (typeId == 9) {
            return PermissionUtils.isAccessibilityEnabled(context);
        }
        return 1;
    }

    @Override
    public void jumpToSettings(final Activity activity, GuideItem item) {

        // Throws ClassCastException for any item that is not a TypedGuideItem.
        int typeId = ((TypedGuideItem) item).typeId;
        if (typeId == 1) {
            //显示悬浮窗
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // A false result means the overlay screen did not start; it is logged and no
                    // guide is posted.
                    if (PermissionUtils.requestOverlayPermission(activity)) {
                        // 延迟一段时间弹出悬浮引导框
                        new Handler().postDelayed(new OnePlusOverlayGuideTask(OnePlusPermissionUtil.this, activity), 500);
                    } else {
                        LOG.error("Fail to start float window activity!");
                    }
                }
            });

        } else if (typeId == 4) {
            //防杀
            runWithCallbacks(item, 1, new Runnable() {
                @Override
                public void run() {
                    // Anti-kill passes 1 to runWithCallbacks, the others pass 0, and it opens the
                    // app's own guide activity.
                    activity.startActivity(new Intent(activity, OnePlusAntiKilledGuideDialogActivity.class));
                }
            });

        } else if (typeId == 5) {
            //通知权限
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.jumpToNotificationPermission(activity);

                }
            });

        } else if (typeId == 3) {
            //后台权限
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Only ActivityNotFoundException is caught, and the guide task is posted after
                    // the try either way.
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings" +
                                ".Settings$BgOptimizeAppListActivity"));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.logThrowable(e);
                    }

                    // 开启后台权限引导弹框
                    new Handler().postDelayed(new OnePlusBgGuideTask(OnePlusPermissionUtil.this, activity), 500);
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
                    PermissionUtils.jumpToAccessibilitySettings(activity);
                }
            });

        } else {
            // Unknown ids are only logged and no Runnable runs.
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }
}
