/*
 * MIUI permission adapter: it detects MIUI by a non-empty config value, lists the supported
 * permission type ids, reports status per id, and opens the settings page for a chosen id. Overlay
 * (1) and background pop-up (6) both go through openPermissionEditor, which opens a permission
 * page and shows a guide dialog 500 ms later. That dialog uses the guideId passed in, 3 or 33.
 * Autostart (2) fires a MIUI action and posts MiuiGuideTask. Handlers are created inside the
 * Runnables, so the thread running them needs a Looper.
 */
package permission.vendor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import app.zip.rom.ConfigRomInfo;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Miui Control the permission jump
 */
public class MiuiPermissionUtil extends PermissionBase {

    public static final ThinkLog LOG = ThinkLog.forClass(MiuiPermissionUtil.class);

    public static boolean isMiuiRom() {
        // TextUtils.isEmpty treats null and "" alike, so either one counts as not MIUI.
        return !(TextUtils.isEmpty(ConfigRomInfo.getValue()));
    }

    @Override
    public Set<Integer> getPermissionIds() {
        // A fresh set is built each call; 8 is added only when usage access is supported, and
        // every other id always.
        Set<Integer> ret = new HashSet<>();

        // 显示悬浮窗
        ret.add(1);
        //防杀权限
        ret.add(4);

        ret.add(2);
        //应用使用情况
        if (PermissionUtils.isUsageAccessSupported()) {
            ret.add(8);
        }
        //通知权限
        ret.add(5);
        //弹出界面权限
        ret.add(6);
        //无障碍权限
        ret.add(9);

        return ret;
    }

    // 返回值：1 已开启，0 未开启，-1 无法检测
    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context) ? 1 : 0;
            } else {
                // Before M, the app-op check replaces canDrawOverlays and is mapped to 1 or 0.
                boolean ret = PermissionUtils.checkAppOp(context, 24);
                return ret ? 1 : 0;
            }
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 2) {
            return -1;
        } else if (typeId == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (typeId == 6) {
            return -1;
        } else if (typeId == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);
        } else if (typeId == 9) {
            return PermissionUtils.isAccessibilityEnabled(context);
        }
        // Ids 4, 2 and 6 have no check and give -1; any id not handled above counts as enabled.
        return 1;
    }

    @Override
    public void jumpToSettings(final Activity activity, GuideItem item) {
        // The cast throws for items that are not a TypedGuideItem.
        final int typeId = ((TypedGuideItem) item).typeId;
        if (typeId == 1) {
            //显示悬浮窗
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    openPermissionEditor(activity, 3);
                }
            });

        } else if (typeId == 4) {
            //防杀
            runWithCallbacks(item, 1, new Runnable() {
                @Override
                public void run() {
                    // Anti-kill opens the app's own guide dialog activity; its branch passes 1 to
                    // runWithCallbacks where the others pass 0.
                    Intent intent = new Intent(activity, MiuiAntiKilledGuideDialogActivity.class);
                    activity.startActivity(intent);
                }
            });

        } else if (typeId == 2) {
            //自启动
            runWithCallbacks(item, 0, new Runnable() {

                @Override
                public void run() {
                    // A missing autostart page is only logged; the guide task below is posted
                    // outside the try, so the dialog appears even when no settings page opened.
                    try {
                        Intent intent = new Intent("miui.intent.action.OP_AUTO_START");
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.logThrowable(e);
                    }

                    // 开启自启动管理权限引导弹框
                    new Handler().postDelayed(new MiuiGuideTask(MiuiPermissionUtil.this, activity), 500);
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

        } else if (typeId == 6) {
            //后台弹出界面权限
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    openPermissionEditor(activity, 33);
                }
            });

        } else if (typeId == 8) {
            //应用使用情况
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
            // Unknown ids are logged and no Runnable runs.
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }

    /**
     * On M and later, both guide ids open the same overlay settings page for this package, started
     * without a try, and the dialog for guideId shows 500 ms later.
     */
    public final void openPermissionEditor(final Activity activity, final int guideId) {
        Intent intent;
        //6.0 以上直接进入悬浮窗权限设置页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, guideId);
                }
            }, 500);

        } else {
            //6.0 以下的处理
            String miuiVersion = ConfigRomInfo.getValue();
            // Before M, the editor class is picked by MIUI version. "v6" or "v7", in any case, use
            // AppPermissionsEditorActivity; anything else, including null, uses
            // PermissionsEditorActivity. Both carry the package name as an extra.
            if ("v6".equalsIgnoreCase(miuiVersion) || "v7".equalsIgnoreCase(miuiVersion)) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions" +
                        ".AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
            } else {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions" +
                        ".PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
            }
            try {
                // The delayed guide is posted only if startActivity returned; an exception is
                // logged and no dialog shows.
                activity.startActivity(intent);

                // 根据引导文案和操作流程，延时后显示引导弹窗
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonGuideDialogActivity.show(activity, guideId);
                    }
                }, 500);
            } catch (Exception e) {
                LOG.logThrowable(e);
            }
        }
    }
}
