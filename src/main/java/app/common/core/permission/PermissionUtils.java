/*
 * Static helpers for special Android permissions. The checks report accessibility, notification
 * listener, overlay and usage stats access as 1 or 0, while checkAppOp returns a boolean. The
 * jumps open the matching system settings screen and then show CommonGuideDialogActivity with a
 * guide type id. Lookup failures in the app-op, accessibility and usage stats checks are logged
 * and read as not granted. The accessibility and usage jumps show the guide even after a failed
 * start, the notification listener jump only after a successful one, and the overlay request never
 * shows it.
 */
package app.common.core.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import app.core.ThinkLog;
import app.tracking.EasyTracker;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import java.lang.reflect.Method;
import java.util.Set;

public class PermissionUtils {

    @SuppressWarnings("all")
    public static final ThinkLog logger = ThinkLog.forTag("PermissionHelper");

    /**
     * Returns true unconditionally, so callers never take an unsupported path.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Returns true only when the op mode is MODE_ALLOWED; any reflection or invocation failure is
     * logged and returns false. Outside a binder call, Binder.getCallingUid gives this app's own
     * uid.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // the int-based checkOp is hidden, so it is called through reflection
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            method.setAccessible(true);
            return (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            logger.logThrowable(e);
            return false;
        }
    }

    /**
     * Returns 1 only when accessibility is on globally and the enabled services string contains
     * this package name, compared case-insensitively. For example, "com.x/com.x.Svc" with package
     * com.x gives 1. If the setting is missing, enabled stays 0 and so does the result.
     */
    public static int isAccessibilityEnabled(Context context) {
        int result = 0;
        int enabled = 0;
        try {
            enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch(Settings.SettingNotFoundException e) {
            logger.logThrowable(e);
        }

        if (enabled == 1) {
            String service = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (service != null && service.toLowerCase().contains(context.getPackageName().toLowerCase())) {
            result = 1;
            }
        }
        return result;
    }

    /**
     * ORs in 1 for each enabled listener package equal to this app's, so any match gives 1 and an
     * empty set gives 0.
     */
    public static int isNotificationListenerEnabled(Context context) {
        int result = 0;

        Set<String> enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(context);
        for (String enabledListener : enabledListeners) {
            result |= enabledListener.equals(context.getApplicationContext().getPackageName()) ? 1 : 0;
        }
        return result;
    }

    /**
     * From Android M, Settings.canDrawOverlays answers directly; earlier versions fall back to the
     * app op.
     */
    public static int canDrawOverlays(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result =  Settings.canDrawOverlays(context) ? 1 : 0;
        } else {
            // 24 is AppOpsManager's hidden op code for system alert windows
            if (checkAppOp(context, 24)) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * If the package lookup fails, uid stays -1, the check is skipped and 0 is returned. Only
     * MODE_ALLOWED counts, so MODE_DEFAULT also gives 0.
     */
    public static int hasUsageStatsPermission(Context context) {
        int result = 0;
        final Context mainContext = context.getApplicationContext();

        int uid = -1;
        try {
            uid = mainContext.getPackageManager().getApplicationInfo(context.getPackageName(), 0).uid;
        } catch (Exception e) {
            logger.logThrowable(e);
        }
        if (uid >= 0) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if(appOpsManager != null) {
                result = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED ? 1 : 0;
            }
        }

        return result;
    }

    /**
     * The guide dialog with type 0 appears only if one of the two settings intents started.
     */
    public static void jumpToNotificationListenerSettings(Activity activity) {
        boolean success = true;
        final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent2 = new Intent();
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent2.setComponent(cn);
                intent2.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent2);
            } catch (Exception e1) {
                success = false;
                logger.errorWithException("Device not support Notification Access Settings, e: ", e);
            }
        }
        if (success) {
            CommonGuideDialogActivity.show(activity, 0);
        }
    }

    /**
     * After a failed start is logged and tracked, the guide dialog is still shown.
     */
    public static void jumpToAccessibilitySettings(Activity activity) {
        final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            logger.errorWithException("Exception", e);
            EasyTracker.getInstance().trackEvent("jump_to_accessibility_permission_failed", null);
        }
        CommonGuideDialogActivity.show(activity, 2);
    }

    public static void jumpToNotificationPermission(Activity activity) {
        try {
            jumpToNotificationListenerSettings(activity);
        } catch (Exception e) {
            EasyTracker.getInstance().trackEvent("jump_to_notification_permission_failed", null);
            logger.errorWithException("Jump to bind notification permission activity failed", e);
        }
    }

    public static boolean isUsageAccessSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Does nothing below LOLLIPOP_MR1. Otherwise, as with accessibility, the guide dialog follows
     * whether or not the settings screen started.
     */
    public static void jumpToUsageAccessSettings(Activity activity) {
        if (!isUsageAccessSupported()) {
            return;
        }

        final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            logger.errorWithException("Exception", e);
            EasyTracker.getInstance().trackEvent("jump_to_usage_access_permission_failed", null);
        }
        CommonGuideDialogActivity.show(activity, 2);
    }

    /**
     * Returns true only when the overlay settings page for this package started on Android M or
     * later. Below M, or after any start failure, it returns false.
     */
    public static boolean requestOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri));
                return true;
            } catch (Exception e) {
                logger.logThrowable(e);
            }
        }
        return false;
    }

}
