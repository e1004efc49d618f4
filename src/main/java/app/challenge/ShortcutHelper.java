/*
 * Puts a home-screen shortcut to the landing activity on the launcher in one of two ways. The
 * pinning API is used when the launcher supports it and the app's own process is in the
 * foreground. The other way is the older install-shortcut broadcast. shouldAddShortcut reads two
 * preference flags through the context given to the constructor, while both add methods use the
 * context passed to them.
 */
package app.challenge;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.rennonix.aldazo.main.ui.activity.LandingActivity;
import com.qq.e.R;

import app.core.ThinkLog;
import app.main.PrefsStore;

import java.util.List;

public class ShortcutHelper {
    public static final ThinkLog LOG = ThinkLog.forTag("ShortcutHelper");

    public Context context;

    public ShortcutHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns without any signal when pinning is unsupported; the method is void, so callers
     * cannot tell whether a request was made.
     */
    public void addShortcutWithPin(Context context) {
        if (!(ShortcutManagerCompat.isRequestPinShortcutSupported(context))) {
            return;
        }
        LOG.debug("add by ShortcutManagerCompat");
        Intent launchIntent = new Intent(context, LandingActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);// 设置快捷方式进入App的默认Intent
        // Pinned shortcuts are keyed by this id, so every request from here names the same
        // shortcut.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "paint")
                .setIcon(IconCompat.createWithResource(context, daily.color.paint.R.mipmap.ic_launcher))
                .setShortLabel(context.getString(R.string.app_name))
                .setIntent(launchIntent)
                .build();

        Intent pinnedShortcutCallbackIntent = new Intent(context, LandingActivity.class);
        // The sender of this pending intent is handed to the launcher as the callback for a
        // successful pin; FLAG_IMMUTABLE is required for pending intents on recent Android
        // versions.
        PendingIntent successCallback = PendingIntent.getBroadcast(context, /*requestCode*/0,
                pinnedShortcutCallbackIntent, /*flags*/PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Finds the first running process whose name equals the package name and checks its
        // importance. If the service, the list or a match is missing, the flag stays false and no
        // pin request is sent.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunningInForeground = false;
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null && processInfos.size() != 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo != null && processInfo.processName.equals(context.getPackageName())) {
                        isRunningInForeground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        break;
                    }
                }
            }
        }
        if (isRunningInForeground) {
            try {
                // requestPinShortcut throws IllegalStateException when the app is not in the
                // foreground. State can change between the scan above and this call, so the
                // exception is caught here.
                ShortcutManagerCompat.requestPinShortcut(context, info, successCallback.getIntentSender());
            } catch (IllegalStateException e) {
                // 没有处于前台，取消添加快捷方式

            }
        } else {
            // Reached when the scan found the app not in the foreground, including when no process
            // info was available.
            LOG.warn("addBoostShortcutPostO ===> App is not in Foreground, cannot calling");
        }
    }

    /**
     * Sends the broadcast without any support check and gets no result back; whether a shortcut
     * appears depends on the launcher handling this action.
     */
    public void addLegacyShortcut(Context context) {
        LOG.debug("add by Legacy method");
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，false的话就不会重复添加
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // The icon goes as a resource reference resolved against the application context, not as a
        // bitmap.
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), daily.color.paint.R.mipmap.ic_launcher));
        // 设置关联程序
        Intent launcherIntent = new Intent();
        launcherIntent.setClass(context, LandingActivity.class);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // 发送广播
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * True when no attempt has been recorded or when the always-add flag is on. For example,
     * tried=true with always=false gives false, and tried=true with always=true gives true.
     * Missing keys count as false.
     */
    public boolean shouldAddShortcut() {
        return !PrefsStore.prefs.getBoolean(context, "has_tried_to_add_shortcut", false) ||
                PrefsStore.prefs.getBoolean(context, "always_add_shortcut_enabled", false);
    }

}
