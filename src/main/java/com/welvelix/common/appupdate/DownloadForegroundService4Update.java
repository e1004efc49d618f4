/*
 * Downloads an update APK in a foreground service and shows download progress in a notification.
 * startDownloadService starts it for DownloadForeground versions. onCreate sets up the
 * notification channel, enters the foreground with a notification built from the UpdateHostImpl
 * context, and creates the downloader. onStartCommand then reads the VersionInfo and queues a
 * single task. Listener callbacks update the notification's progress, hand a finished APK to
 * UpdateController for installing, and stop the service on completion or error.
 */
package com.welvelix.common.appupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.download2.DownloadManager;
import app.init.tasks.UpdateHostImpl;
import app.log.LogMessages;

import java.io.File;

public class DownloadForegroundService4Update extends Service {

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    private static final String KEY_VERSION_INFO = "version_info";
    /**
     * The same id is used for startForeground and for every progress update, so updates replace
     * the one notification.
     */
    private static final int NOTIFICATION_ID = 2016030701;
    private static final String NOTIFICATION_CHANNEL_ID = "update";

    public NotificationCompat.Builder notificationBuilder;

    public DownloadManager downloader;

    public UpdateController.VersionInfo versionInfo;

    public static void startDownloadService(Context context, @NonNull UpdateController.VersionInfo versionInfo) {
        if (versionInfo.updateMode != UpdateController.UpdateMode.DownloadForeground) {
            logger.error("UpdateMode must be DownloadForeground");
            return;
        }

        Intent intent = new Intent(context, DownloadForegroundService4Update.class);
        intent.putExtra(KEY_VERSION_INFO, versionInfo);

        // startForegroundService obliges the service to call startForeground soon after starting,
        // which onCreate does.
        ContextCompat.startForegroundService(context, intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification channels exist from Android O onward; the channel is silent so progress
        // updates neither play a sound nor vibrate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        getString(R.string.update), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        UpdateController.UpdateHost updateHost = UpdateController.getInstance().updateHost;
        // The notification needs the host's context, so the service fails hard if UpdateController
        // has no host; the cast below also assumes the host is an UpdateHostImpl.
        if (updateHost == null) {
            throw new IllegalStateException("UpdateController is not inited");
        }

        UpdateHostImpl hostImpl = (UpdateHostImpl) updateHost;
        // The title is the app name from the host context and the text a fixed downloading
        // message. Sound and vibration are cleared here as well as on the channel, which covers
        // devices before O.
        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(hostImpl.getContext(), R.color.th_primary))
                .setContentTitle(hostImpl.getContext().getString(com.qq.e.R.string.app_name))
                .setContentText(getString(R.string.notification_message_downloading_new_version))
                // Clear the sound and vibration of the downloading notification.
                .setSound(null)
                .setVibrate(null);
        // Called in onCreate, before any download starts, to meet the startForegroundService
        // deadline.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());

        downloader = new DownloadManager();
        downloader.listener = downloadCallback;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the download notification along with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_NOT_STICKY, so a killed service is not restarted to redeliver
        // an intent; this guard still handles a null intent.
        if (intent == null) {
            logger.debug("intent is null");
            return START_NOT_STICKY;
        }

        versionInfo = intent.getParcelableExtra(KEY_VERSION_INFO);
        if (versionInfo == null) {
            logger.debug("Can not getParcelableExtra: " + KEY_VERSION_INFO);
            return START_NOT_STICKY;
        }

        DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(
                versionInfo.downloadUrl.hashCode(),
                versionInfo.downloadUrl,
                versionInfo.localApkPath,
                null,
                versionInfo.downloadMd5);

        // Cancelling first keeps a single update task active when a second start request arrives.
        if (downloader.hasTasks()) {
            downloader.cancelAll();
        }

        downloader.addTask(task);

        return START_NOT_STICKY;
    }

    public DownloadManager.DefaultDownloadListener downloadCallback = new DownloadManager.DefaultDownloadListener(){
        @Override
        public void onProgress(DownloadManager.DownloadTask task, long totalBytes, long downloadedBytes, long downloadSpeed) {
            logger.info(LogMessages.buildWithLong("Download for update progress update, ", downloadedBytes, "/").append(totalBytes).toString());

            if (notificationBuilder != null) {
                // Progress is a percentage of 100: for example, 512 of 2048 bytes gives 25.0,
                // which is cast to 25.
                notificationBuilder.setProgress(100, (int) (downloadedBytes * 100.0 / totalBytes), false);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
            }
        }

        @Override
        public void onComplete(DownloadManager.DownloadTask task) {
            logger.info("Download for update complete");
            // UpdateController opens the installer for DownloadForeground versions. The service
            // then stops, and onDestroy removes its notification.
            UpdateController.getInstance().handleDownloadComplete(DownloadForegroundService4Update.this, versionInfo);
            stopSelf();
        }

        @Override
        public void onCancelled(DownloadManager.DownloadTask task) {
            logger.info(LogMessages.startBuilder("Download for update cancelled, url: ").append(task.url).toString());
            UpdateController.getInstance();
            if (versionInfo.updateMode == UpdateController.UpdateMode.DownloadBackground) {
                UpdateController.downloadingInBackground = false;
            }
        }

        @Override
        public void onError(DownloadManager.DownloadTask task, int errorCode) {
            logger.error("Download for update failed, errorCode=" + errorCode);
            // Any file left at the task path is deleted; a failed delete is only logged.
            File file = new File(task.path);
            if (file.exists() && !file.delete()) {
                logger.error("Fail to delete the error file.");
            }

            UpdateController.getInstance();
            if (versionInfo.updateMode == UpdateController.UpdateMode.DownloadBackground) {
                UpdateController.downloadingInBackground = false;
            }
            stopSelf();
        }
    };
}
