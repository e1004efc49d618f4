/*
 * Lists, checks and opens permission settings on ColorOS devices, keyed by integer type ids.
 * getPermissionIds decides which ids are offered, checkStatus reports each one, and jumpToSettings
 * hands a per-type Runnable to runWithCallbacks from PermissionBase. Several branches first open
 * the ColorOS security center through openSafeCenter, then start a guide activity on top of it by
 * package and class name in a new task, passing a SayWhat extra. The colorOsFlag captured at
 * construction chooses between the security-center route and plain action intents.
 */
package permission.vendor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import app.zip.rom.ColorOsRomInfo;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OppoAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

public class OppoPermissionUtil extends PermissionBase {

    public static final ThinkLog LOG = ThinkLog.forTag("OppoPermissionUtil");
    /**
     * Set once in the constructor from ColorOsRomInfo.isVersionSupported(). The float window and
     * auto start branches read it to choose the security-center route.
     */
    public boolean colorOsFlag;

    public static boolean isColorOsDevice() {
        return ColorOsRomInfo.isColorOs();
    }

    public OppoPermissionUtil() {
        colorOsFlag = ColorOsRomInfo.isVersionSupported();
    }

    @Override
    public Set<Integer> getPermissionIds() {
        // 1 float window, 2 auto start, 4 anti-killed, 7 call, 8 usage access, 5 notification, 9 accessibility
        Set<Integer> permissionIds = new HashSet<>();
        permissionIds.add(1);
        permissionIds.add(2);
        permissionIds.add(4);
        permissionIds.add(7);

        // Id 8 is offered only when PermissionUtils reports usage access support; every other id
        // here is always added.
        if (PermissionUtils.isUsageAccessSupported()) {
            permissionIds.add(8);
        }

        permissionIds.add(5);

        permissionIds.add(9);
        return permissionIds;
    }

    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            return PermissionUtils.canDrawOverlays(context);
        } else if (typeId == 2) {
            // Ids 2, 4 and 7 return -1 without querying anything, and unknown ids fall through to
            // 1.
            return -1;
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (typeId == 7) {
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
        // The cast assumes every item passed here is a TypedGuideItem; any other GuideItem throws
        // ClassCastException.
        TypedGuideItem typedGuideItem = (TypedGuideItem) item;
        int typeId = typedGuideItem.typeId;
        if (typeId == 1) {
            // Float window
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // From API 23 the standard overlay settings screen is used; older releases go
                    // through the security-center or float-window-list screens below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Android 6.0+: open the overlay permission settings
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        activity.startActivity(intent);

                        // The guide starts right after the settings screen, in a new task, so it
                        // appears over it. It is addressed by package and class name rather than
                        // by class literal.
                        Intent passwordSetGuideIntent = new Intent();
                        passwordSetGuideIntent.setComponent(new ComponentName(activity.getPackageName(),
                                "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                        passwordSetGuideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        passwordSetGuideIntent.putExtra("SayWhat", 2);
                        activity.startActivity(passwordSetGuideIntent);
                    } else {
                        try {
                            // Starts as true so that, when colorOsFlag is set, only
                            // openSafeCenter's result decides whether a guide follows.
                            boolean isOpenSafeCenterSucceed = true;
                            if (colorOsFlag) {
                                isOpenSafeCenterSucceed = openSafeCenter(activity);
                            } else {
                                try {
                                    // Without the flag an action intent is tried instead; a
                                    // failure is logged and suppresses the guide.
                                    Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    LOG.logThrowable(e);
                                    isOpenSafeCenterSucceed = false;
                                }
                            }
                            // No guide is shown when the screen could not be opened. For example,
                            // colorOsFlag true with openSafeCenter returning false leaves this
                            // branch silent apart from the logged error.
                            if (isOpenSafeCenterSucceed) {
                                // The ColorOS route uses the black-background guide with SayWhat
                                // 48; the other route uses the common guide with 2.
                                if (colorOsFlag) {
                                    Intent colorOsGuideIntent = new Intent();
                                    colorOsGuideIntent.setComponent(new ComponentName(activity.getPackageName(),
                                            "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                                    colorOsGuideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    colorOsGuideIntent.putExtra("SayWhat", 48);
                                    activity.startActivity(colorOsGuideIntent);
                                } else {
                                    CommonGuideDialogActivity.show(activity, 2);
                                }
                            }
                        } catch (Exception e) {
                            LOG.errorWithException("OppoPermissionUtil Perform FloatWindow item failed", e);
                        }
                    }
                }
            });
        } else if (typeId == 2) {
            // Auto start
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // openSafeCenter's result is ignored here, so guide 49 is still attempted when
                    // the security center failed to open.
                    if (colorOsFlag) {
                        openSafeCenter(activity);

                        Intent autoStartGuideIntent = new Intent();
                        autoStartGuideIntent.setComponent(new ComponentName(activity.getPackageName(),
                                "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                        autoStartGuideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        autoStartGuideIntent.putExtra("SayWhat", 49);

                        try {
                            activity.startActivity(autoStartGuideIntent);
                        } catch (Exception e) {
                            LOG.errorWithException("OppoPermissionUtil perform AutoStartItem failed", e);
                        }
                    } else {
                        Intent startUpManager = new Intent("android.intent.action.startup_manager");
                        try {
                            // The guide sits inside the same try, so it is shown only when the
                            // startup manager intent started without throwing.
                            activity.startActivity(startUpManager);

                            CommonGuideDialogActivity.show(activity, 2);
                        } catch (Exception e) {
                            LOG.errorWithException("OppoPermissionUtil perform AutoStartItem failed", e);
                        }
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
        } else if (typeId == 7) {
            // Call permission
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Guide 50 follows only a successful openSafeCenter; on failure this item does
                    // nothing beyond the logged error.
                    if (openSafeCenter(activity)) {
                        Intent callPhoneGuideIntent = new Intent();
                        callPhoneGuideIntent.setComponent(new ComponentName(activity.getPackageName(),
                                "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                        callPhoneGuideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callPhoneGuideIntent.putExtra("SayWhat", 50);
                        try {
                            activity.startActivity(callPhoneGuideIntent);
                        } catch (Exception e) {
                            LOG.errorWithException("OppoPermissionUtil perform CallItem failed", e);
                        }
                    }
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
        } else if (typeId == 4) {
            // Anti-killed guide
            runWithCallbacks(item, 1, new Runnable() {
                @Override
                public void run() {
                    // Type 4 alone passes 1 to runWithCallbacks, where every other branch passes
                    // 0. It opens a dedicated anti-killed guide activity directly instead of a
                    // settings screen.
                    Intent antiKilledIntent = new Intent(activity, OppoAntiKilledGuideDialogActivity.class);
                    activity.startActivity(antiKilledIntent);
                }
            });
        } else {
            // Ids outside the handled set are only logged, and runWithCallbacks is not called for
            // them.
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }

    /**
     * Starts the security center's FakeActivity by explicit component and returns whether
     * startActivity returned without throwing. A failure is logged and yields false rather than
     * propagating.
     */
    public final boolean openSafeCenter(Activity activity) {
        boolean ret = true;
        try {
            Intent intent = new Intent();
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity");
            activity.startActivity(intent);
        } catch (Exception e) {
            ret = false;
            LOG.errorWithException("OppoPermissionUtil open safe center failed", e);
        }
        return ret;
    }
}
