/*
 * Huawei/EMUI permission adapter: it parses the EMUI version once, at construction, into
 * romVersion, lists the permission type ids this ROM offers, reports each one's status, and opens
 * the matching settings screen. jumpToSettings casts the item to TypedGuideItem, picks a branch by
 * typeId, and hands a Runnable to the inherited runWithCallbacks. Several branches start a system
 * activity and then post a guide dialog on a Handler 500 ms later. romVersion chooses between
 * older and newer EMUI screens and guide ids for types 2 and 3.
 */
package permission.vendor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import app.zip.rom.EmuiRomInfo;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.HuaweiAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

public class HuaweiPermissionUtil extends PermissionBase {

    public static final ThinkLog LOG = ThinkLog.forTag("HuaweiPermissionUtil");
    /**
     * EMUI major version as a float, or -1 when it could not be read; -1 falls into the below-5
     * branch of the type-3 tips choice.
     */
    public float romVersion;

    /**
     * Takes the text after the first '_' up to the next '.'. For example, a value shaped like
     * "X_8.0.0" gives index 1, value "8.0.0" and dot 1, so "8" and a romVersion of 8.0. A null
     * string, a missing '_', or nothing after it leaves -1. Text that Float cannot parse also
     * leaves -1, and the exception is logged rather than thrown.
     */
    public HuaweiPermissionUtil() {
        String version = EmuiRomInfo.getEmuiVersion();
        float emuiVersion = -1;
        if (version != null) {
            try {
                // 取_后一位
                int index = version.indexOf('_');
                // index <= length - 2 guarantees at least one character after the '_'.
                if (index >= 0 && index <= version.length() - 2) {
                    String value = version.substring(index + 1);
                    int dot = value.indexOf('.');
                    // dot == 0 means the remainder starts with '.', so there is no major number
                    // and value becomes null; no dot at all (-1) keeps the whole remainder.
                    if (dot != 0) {
                        if (dot > 0) {
                            value = value.substring(0, dot);
                        }
                    } else {
                        value = null;
                    }
                    if (value != null) {
                        emuiVersion = Float.valueOf(value);
                    }
                }
            } catch (Exception e) {
                LOG.logThrowable(e);
            }
        }

        romVersion = emuiVersion;
    }


    public static boolean isHuaweiRom() {
        return EmuiRomInfo.isEmui();
    }

    @Override
    public Set<Integer> getPermissionIds() {
        // A new set is built on each call; only type 8 depends on the device, being added when
        // usage access is supported.
        Set<Integer> ret = new HashSet<>();

        // 显示悬浮窗
        ret.add(1);
        ret.add(4);

        // 自启动管理
        ret.add(2);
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

    // 返回值：1 已开启，0 未开启，-1 无法检测
    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context) ? 1 : 0;
            } else {
                // Before M, the app-op check takes the place of canDrawOverlays and is mapped to 1
                // or 0.
                boolean ret = PermissionUtils.checkAppOp(context, 24);
                return ret ? 1 : 0;
            }
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 2) {
            return -1;
        } else if (typeId == 3) {
            return -1;
        } else if (typeId == 5) {
            // Types 5, 8 and 9 pass PermissionUtils' int result through unchanged.
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (typeId == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);
        } else if (typeId == 9) {
            return PermissionUtils.isAccessibilityEnabled(context);
        }

        // Types 4, 2 and 3 have no check here and give -1; any id not handled above counts as
        // enabled.
        return 1;
    }

    @Override
    public void jumpToSettings(final Activity activity, GuideItem item) {
        // Throws ClassCastException for any item that is not a TypedGuideItem. The Handlers below
        // are created inside the Runnables, so the thread that runs them needs a Looper.
        int typeId = ((TypedGuideItem) item).typeId;
        // 跳转悬浮窗
        if (typeId == 1) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Android 6+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 直接跳到ACTION_MANAGE_OVERLAY_PERMISSION界面
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        // 延迟一段时间弹出悬浮引导框
                        new Handler().postDelayed(new HuaweiOverlayGuideTask(HuaweiPermissionUtil.this, activity), 500);
                    } else {
                        // The pre-M path targets the system manager's add-view monitor page by
                        // explicit component; the protect guide is posted only if startActivity
                        // did not throw.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor." +
                                "AddViewMonitorActivity"));
                        // 这个intent存在的页面，走添加白名单流程
                        boolean isSuccess = false;
                        try {
                            activity.startActivity(intent);
                            isSuccess = true;
                        } catch (Exception e) {
                            LOG.errorWithException("Exception", e);
                        }
                        if (isSuccess) {
                            // 提示手动添加
                            new Handler().postDelayed(new HuaweiProtectGuideTask(HuaweiPermissionUtil.this, activity), 500);
                        }
                    }
                }
            });
        } else if (typeId == 4) {
            // Anti-kill opens the app's own guide dialog activity rather than a system page, and
            // this is the only branch that passes 1 to runWithCallbacks.
            runWithCallbacks(item, 1, new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, HuaweiAntiKilledGuideDialogActivity.class));
                }
            });
        } else if (typeId == 2) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    openBootManager(activity);
                }
            });
        } else if (typeId == 3) {
            runWithCallbacks(item, 0, new Runnable() {

                @Override
                public void run() {
                    // EMUI 8 and later reuse the boot manager page, which posts its own guide 500
                    // ms later; older versions open the protect page and log any start failure.
                    if (romVersion >= 8.0f) {
                        openBootManager(activity);
                    } else {
                        // 跳转后台耗电页面，并弹窗提示
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            LOG.logThrowable(e);
                        }
                    }

                    // The tips id is chosen by version and shown right away, whether or not a page
                    // opened. Below 5 (including the unknown -1) gives 16, 5 up to under 8 gives
                    // 17, and 8 and up gives 21. So on EMUI 8, guide 21 shows now and guide 20
                    // follows 500 ms later from openBootManager.
                    int tipsType = 17;
                    if (romVersion < 5.0) {// EMUI 5 以下的跳转页
                        tipsType = 16;
                    } else if (romVersion >= 8) {
                        tipsType = 21;
                    }
                    CommonGuideDialogActivity.show(activity, tipsType);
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
            // Unknown ids are only logged and no Runnable is run.
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }

    /**
     * Opens the boot-app manager by intent action. Only ActivityNotFoundException is caught, and
     * the guide is posted only after a successful start: id 20 when romVersion is 8 or more, else
     * 1, with romVersion read when the post fires.
     */
    public final void openBootManager(final Activity activity) {
        try {
            Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            activity.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (romVersion >= 8.0f) {
                        CommonGuideDialogActivity.show(activity, 20);
                    } else {
                        CommonGuideDialogActivity.show(activity, 1);
                    }
                }
            }, 500);
        } catch (ActivityNotFoundException e) {
            LOG.errorWithException("huawei.intent.action.HSM_BOOTAPP_MANAGER", e);
        }
    }
}
