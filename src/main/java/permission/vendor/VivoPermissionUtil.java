/*
 * Lists, checks and opens permission settings on Vivo devices, keyed by integer type ids. Types 1,
 * 6 and 2 all launch the com.iqoo.secure app through its launcher intent and then post a
 * type-specific guide runnable two seconds later. Type 4 opens VivoAntiKilledGuideDialogActivity
 * directly, and the remaining types delegate to PermissionUtils. checkStatus reports real state
 * only for 5, 8 and 9, because the other offered types return -1.
 */
package permission.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import app.zip.rom.VivoRomInfo;

import com.welvelix.common.permissionguide.activity.VivoAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

public class VivoPermissionUtil extends PermissionBase {
    public static final ThinkLog LOG = ThinkLog.forClass(VivoPermissionUtil.class);

    public static boolean isVivoDevice() {
        return VivoRomInfo.isVivo();
    }

    @Override
    public Set<Integer> getPermissionIds() {
        // 1 float window, 6 background guide, 4 anti-killed, 2 auto start guide,
        // 5 notification, 8 usage access, 9 accessibility
        Set<Integer> permissionIds = new HashSet<>();
        permissionIds.add(1);
        permissionIds.add(6);
        permissionIds.add(4);
        permissionIds.add(2);

        PermissionUtils.isSupported();
        permissionIds.add(5);

        // Id 8 is the only conditional entry; ids 1, 6, 4, 2, 5 and 9 are always offered.
        if (PermissionUtils.isUsageAccessSupported()) {
            permissionIds.add(8);
        }

        permissionIds.add(9);
        return permissionIds;
    }

    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            // The four types that open vendor screens return -1 unconditionally, and unknown ids
            // fall through to 1.
            return -1;

        } else if (typeId == 6) {
            return -1;

        } else if (typeId == 4) {
            return -1;

        } else if (typeId == 2) {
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
    public void jumpToSettings(final Activity activity, GuideItem item) {
        // The cast requires a TypedGuideItem; any other GuideItem throws.
        TypedGuideItem typedGuideItem = (TypedGuideItem) item;
        int typeId = typedGuideItem.typeId;
        if (typeId == 1) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageManager packageManager = activity.getPackageManager();
                        // getLaunchIntentForPackage returns null when the package is missing or
                        // has no launcher entry. In that case nothing is started, no guide is
                        // shown and nothing is logged.
                        Intent intent = packageManager.getLaunchIntentForPackage("com.iqoo.secure");
                        if (intent != null) {
                            activity.startActivity(intent);
                            Handler handler = new Handler();
                            // The guide is posted 2000 ms after startActivity returns, so it comes
                            // up after the external app has had time to open.
                            handler.postDelayed(new VivoFloatGuideRunnable(VivoPermissionUtil.this, activity), 2000);
                        }
                    } catch (Exception e) {
                        // An exception from the package manager or startActivity is logged and
                        // skips the guide, because the post comes after the start.
                        LOG.logThrowable(e);
                    }
                }
            });
        } else if (typeId == 6) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageManager packageManager = activity.getPackageManager();
                        // Same launch as type 1; only the guide differs, 66 through
                        // VivoBackgroundGuideRunnable.
                        Intent intent = packageManager.getLaunchIntentForPackage("com.iqoo.secure");
                        if (intent != null) {
                            activity.startActivity(intent);
                            Handler handler = new Handler();
                            handler.postDelayed(new VivoBackgroundGuideRunnable(VivoPermissionUtil.this, activity), 2000);
                        }
                    } catch (Exception e) {
                        LOG.logThrowable(e);
                    }
                }
            });
        } else if (typeId == 4) {
            // runWithCallbacks gets 1 here and 0 in every other branch.
            runWithCallbacks(item, 1, new Runnable() {
                @Override
                public void run() {
                    Intent antiKilledIntent = new Intent(activity, VivoAntiKilledGuideDialogActivity.class);
                    activity.startActivity(antiKilledIntent);
                }
            });
        } else if (typeId == 2) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageManager packageManager = activity.getPackageManager();
                        // Same launch again, followed by guide 65 through
                        // VivoAutoStartGuideRunnable.
                        Intent intent = packageManager.getLaunchIntentForPackage("com.iqoo.secure");
                        if (intent != null) {
                            activity.startActivity(intent);
                            Handler handler = new Handler();
                            handler.postDelayed(new VivoAutoStartGuideRunnable(VivoPermissionUtil.this, activity), 2000);
                        }
                    } catch (Exception e) {
                        LOG.logThrowable(e);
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
            // Unknown ids are only logged; no runnable is handed to runWithCallbacks.
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }
}
