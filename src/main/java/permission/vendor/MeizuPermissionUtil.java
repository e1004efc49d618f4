/*
 * Meizu/Flyme permission adapter: it lists the supported permission type ids, reports status per
 * id, supplies a request code by API level, and routes jumpToSettings to the matching screen.
 * Overlay (1) and background (3) both open the same Meizu security permission page through
 * openPermissionManager. Each then posts a different guide task 500 ms later, but only when that
 * start succeeded. The other types delegate to PermissionUtils or to the anti-kill guide activity.
 */
package permission.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import app.zip.rom.FlymeRomInfo;
import com.welvelix.common.permissionguide.activity.MeizuAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 魅族权限适配
 */
public class MeizuPermissionUtil extends PermissionBase {

    public static final ThinkLog LOG = ThinkLog.forTag("MeizuPermissionUtil");

    public static boolean isMeizuRom() {
        return FlymeRomInfo.isFlyme();
    }

    @Override
    public Set<Integer> getPermissionIds() {
        // A fresh set is built per call; 8 depends on usage-access support, and no autostart type
        // 2 is offered here.
        Set<Integer> ret = new HashSet<>();

        // 显示悬浮窗
        ret.add(1);
        ret.add(4);
        // 后台管理
        ret.add(3);
        // 应用使用情况
        if (PermissionUtils.isUsageAccessSupported()) {
            ret.add(8);
        }
        //通知权限
        ret.add(5);
        ret.add(9);

        return ret;
    }

    // 返回值：1 已开启，-1 无法检测，其余由PermissionUtils给出
    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            // Overlay status is PermissionUtils' int result as is; 4 and 3 have no check and give
            // -1, and unlisted ids give 1.
            return PermissionUtils.canDrawOverlays(context);
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 3) {
            return -1;
        } else if (typeId == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (typeId == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);
        } else if (typeId == 9) {
            return PermissionUtils.isAccessibilityEnabled(context);
        }
        return 1;
    }

    @Override
    public int getRequestCode() {
        // The value depends only on SDK_INT: O and later get the first constant, earlier releases
        // the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY
            return 2038;
        }
        // TYPE_TOAST
        return 2005;
    }

    @Override
    public void jumpToSettings(final Activity activity, GuideItem item) {

        // Items that are not a TypedGuideItem throw ClassCastException here.
        int typeId = ((TypedGuideItem) item).typeId;
        // 跳转悬浮窗
        if (typeId == 1) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // The overlay guide is posted only when the permission page actually started.
                    if (openPermissionManager(activity)) {
                        // 延迟一段时间弹出悬浮引导框
                        new Handler().postDelayed(new MeizuSafeGuideTask(MeizuPermissionUtil.this, activity), 500);
                    }
                }
            });

        } else if (typeId == 4) {
            runWithCallbacks(item, 1, new Runnable() {
                @Override
                public void run() {
                    // This is the only branch that passes 1 to runWithCallbacks, and it starts the
                    // app's own guide dialog activity.
                    activity.startActivity(new Intent(activity, MeizuAntiKilledGuideDialogActivity.class));
                }
            });

        } else if (typeId == 3) {
            runWithCallbacks(item, 0, new Runnable() {

                @Override
                public void run() {
                    if (openPermissionManager(activity)) {
                        new Handler().postDelayed(new MeizuPermissionGuideTask(MeizuPermissionUtil.this, activity), 500);
                    }
                }
            });
        } else if (typeId == 5) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.jumpToNotificationPermission(activity);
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
            // Unknown ids are logged and no Runnable is run.
            LOG.error("Unexpected permissionType, typeId: " + typeId);
        }
    }

    /**
     * Returns true once startActivity returns; any exception is logged and yields false, which
     * both callers use to skip the guide dialog.
     */
    public final boolean openPermissionManager(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName("com.meizu.safe", "com.meizu.safe.permission.PermissionMainActivity");
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.logThrowable(e);
            return false;
        }
    }
}
