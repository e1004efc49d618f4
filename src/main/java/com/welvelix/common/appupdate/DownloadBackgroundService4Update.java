/*
 * Downloads an update APK in the background as JobIntentService work. startDownloadApk enqueues
 * the VersionInfo under a fixed job id. onHandleWork builds a download task from it, replaces any
 * queued task, and then blocks on a latch created in onCreate until a listener callback counts it
 * down or ten minutes pass. On completion UpdateController records the downloaded APK; on cancel
 * or error the shared downloadingInBackground flag is cleared so a later check can start a new
 * download.
 */
package com.welvelix.common.appupdate;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.ThinkJobIntentService;

import app.core.ThinkLog;
import app.download2.DownloadManager;
import app.log.LogMessages;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DownloadBackgroundService4Update extends ThinkJobIntentService {

    public static final int JOB_ID = 2018112210;

    public static final ThinkLog gDebug = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public static final String KEY_VERSION_INFO = "version_info";

    public DownloadManager mDownloader;

    public UpdateController.VersionInfo mVersionInfo;
    public CountDownLatch mCountDownLatch;

    public static void startDownloadApk(Context context, @NonNull UpdateController.VersionInfo versionInfo) {
        // Rejects any other mode, so this service only handles DownloadBackground versions, which
        // is how UpdateController.handleNewVersion calls it.
        if (versionInfo.updateMode != UpdateController.UpdateMode.DownloadBackground) {
            gDebug.error("UpdateMode must be DownloadBackground");
            return;
        }

        Intent intent = new Intent(context, DownloadBackgroundService4Update.class);
        intent.putExtra(KEY_VERSION_INFO, versionInfo);
        JobIntentService.enqueueWork(context, DownloadBackgroundService4Update.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // One latch with a count of 1 per service instance; the listener callbacks release it.
        mCountDownLatch = new CountDownLatch(1);
        mDownloader = new DownloadManager();
        // All callbacks in the listener below read mVersionInfo, which onHandleWork sets before
        // any task is added.
        mDownloader.listener = mDownloadCallback;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        mVersionInfo = intent.getParcelableExtra(KEY_VERSION_INFO);
        if (mVersionInfo == null) {
            gDebug.debug("Can not getParcelableExtra: " + KEY_VERSION_INFO);
            return;
        }

        // The task id is the URL's hash code, so repeated requests for one URL share the same id.
        DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(
                mVersionInfo.downloadUrl.hashCode(),
                mVersionInfo.downloadUrl,
                mVersionInfo.localApkPath,
                null,
                mVersionInfo.downloadMd5);

        // Only one update download runs at a time: older tasks are cancelled before the new one is
        // added.
        if (mDownloader.hasTasks()) {
            mDownloader.cancelAll();
        }

        mDownloader.addTask(task);

        try {
            // Holding onHandleWork here keeps the job alive while the download runs
            // asynchronously; returning at once would let the job finish mid-download. After ten
            // minutes it returns even if the download is still running.
            mCountDownLatch.await(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            gDebug.logThrowable(e);
        }
    }

    public DownloadManager.DefaultDownloadListener mDownloadCallback = new DownloadManager.DefaultDownloadListener(){
        @Override
        public void onProgress(DownloadManager.DownloadTask task, long totalBytes, long downloadedBytes, long downloadSpeed) {
            gDebug.info(LogMessages.buildWithLong("Download for update progress update, ", downloadedBytes, "/").append(totalBytes).toString());
        }

        @Override
        public void onComplete(DownloadManager.DownloadTask task) {
            gDebug.info("Download for update complete");
            UpdateController.getInstance().handleDownloadComplete(DownloadBackgroundService4Update.this, mVersionInfo);
            mCountDownLatch.countDown();
        }

        @Override
        public void onCancelled(DownloadManager.DownloadTask task) {
            gDebug.info(LogMessages.startBuilder("Download for update cancelled, url: ").append(task.url).toString());
            UpdateController.getInstance();
            if (mVersionInfo.updateMode == UpdateController.UpdateMode.DownloadBackground) {
                UpdateController.downloadingInBackground = false;
            }
            mCountDownLatch.countDown();
        }

        @Override
        public void onError(DownloadManager.DownloadTask task, int errorCode) {
            gDebug.error("Download for update failed, errorCode=" + errorCode);
            // Any file left at the task path is removed so a later attempt starts fresh; a failed
            // delete is only logged.
            File file = new File(task.path);
            if (file.exists() && !file.delete()) {
                gDebug.error("Fail to delete the error file.");
            }

            UpdateController.getInstance();
            if (mVersionInfo.updateMode == UpdateController.UpdateMode.DownloadBackground) {
                UpdateController.downloadingInBackground = false;
            }
            mCountDownLatch.countDown();
        }
    };
}
