/*
 * Records install and upgrade facts in preferences and runs one-time migrations based on the
 * version being upgraded from. A fresh install stores the starting version code, a channel id and
 * a channel label used as the promotion source. An upgrade stores the new and previous codes, then
 * applies every step whose threshold is above the old code, so an upgrade from a very old version
 * runs several steps in order.
 */
package app.init.tasks;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.challenge.JigsawGroupManager;
import app.coloring.util.CacheFiles;
import app.main.ChannelResolver;
import app.main.PaintHistoryStore;
import app.main.PrefsStore;
import app.main.UserProfilePrefs;

import java.io.File;

public class VersionMigrationInitializer extends EmptyAppLifecycleCallback {

    @Override
    public void onFreshInstall(Application application, int versionCode) {
        // 记录最初安装时有效版本号
        PrefsStore.prefs.setInt(application, "fresh_install_version_code", versionCode);

        // The stored channel id and the promotion source label come from two separate lookups: the
        // default channel, and the channel resolved for this application.
        int channelId = ChannelResolver.getDefaultChannel().id;
        PrefsStore.prefs.setInt(application, "channel_id", channelId);
        ChannelResolver.Channel channel = ChannelResolver.resolveChannel(application);
        String promoSource = channel.label;
        PrefsStore.setPromotionSource(application, promoSource);
    }

    @Override
    public void onVersionUpgrade(Application application, int oldVersionCode, int newVersionCode) {
        PrefsStore.prefs.setInt(application, "version_code", newVersionCode);
        PrefsStore.prefs.setInt(application, "last_version_code", oldVersionCode);

        // Thresholds are strict less-than checks on the old code. Upgrading from 205 skips this
        // deletion, since 205 is not below 200, but it runs the 210 step and every later one.
        if (oldVersionCode < 200) {
            // The old tag files are deleted on a background thread, and the steps below run right
            // away without waiting for it to finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File dir = CacheFiles.getTagDir(application);
                    if (dir.exists()) {
                        // listFiles returns null when the directory cannot be listed, so that is
                        // checked before the loop; a failed delete is logged and the loop moves on
                        // to the next file.
                        if (dir.listFiles() != null && dir.listFiles().length > 0) {
                            for (File f : dir.listFiles()) {
                                boolean result = f.delete();
                                if (!result) {
                                    Log.e("[err]", "delete old tag file failed!");
                                }
                            }
                        }
                    }
                }
            }).start();
        }

        if (oldVersionCode < 210) {
            PrefsStore.setFirstTimeOpenColorFill(application, false);
        }

        if (oldVersionCode < 2810) {
            UserProfilePrefs.PREFS.setBoolean(application, "migrate_from_old_version", true);
        }

        if (oldVersionCode < 2817) {//同意新版隐私政策，只有一次
            PrefsStore.setAgreedPrivacyPolicy(application, true);
        }

        // Copies the finished artwork count from the main prefs into the user profile, using 0
        // when no count was ever stored.
        if (oldVersionCode < 2821) {
            PaintHistoryStore.paintHistoryPrefs.setBoolean(application, "migrate_from_old_version", true);
            Context context = application;
            long finishPicCount = PrefsStore.prefs.getLong(context, "finish_artwork_count", 0L);
            UserProfilePrefs.setFinishPicCount(context, finishPicCount);
        }

        if (oldVersionCode < 28310) {
            UserProfilePrefs.PREFS.setBoolean(application, "used_old_props_store", true);
        }

        if (oldVersionCode < 28311) {
            // 用于指示，新的用户是否应该发送普通用户的每日Pro赠送
            UserProfilePrefs.setShouldSendProGift(application, true);
        }

        if (oldVersionCode < 28600) {
            // 用于指示，此用户第一次安装的时候是否在cursor_fix更新之前
            PrefsStore.prefs.setBoolean(application, "install_before_cursor_update", true);
        }

        // The old jigsaw file cleanup is left to the jigsaw group manager and runs for any upgrade
        // from below 28921.
        if (oldVersionCode < 28921) {
            JigsawGroupManager.getInstance().deleteOldJigsawFile(application);
        }
    }
}
