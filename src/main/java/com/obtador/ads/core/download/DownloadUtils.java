/*
 * Runs the download-and-install flow of download ads from the main thread. download checks the
 * bid, then either installs an APK already on disk or queues a DownloadRequest on
 * DownloadManager2's shared queue. install later opens the system installer. Two maps keyed by APK
 * name hold the shared state: activeDownloads turns away a second download of the same name, and
 * pendingDownloads keeps the tracker that install failures and shouldSkipInstall read. The queue's
 * tasks call back through DownloadListener.
 */
package com.obtador.ads.core.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;

import ad.response.bid.Bid;
import app.download.install.DownloadCallback;
import app.download.install.DownloadListenerImpl;
import app.files.DeviceUtils;
import app.log.LogMessages;
import app.main.glide.DateUtils2;
import download.manager.DownloadManager2;
import download.task.DownloadDispatcher;
import download.task.DownloadRequest;
import download.task.RequestQueue;

/**
 * Downloads the app of a download ad to adxdownload/<name>.apk under the app's external files and
 * hands it to the installer. One download runs per APK name; the ad's DownloadListenerImpl hears
 * each stage.
 */
public class DownloadUtils {
    /**
     * Process-wide singleton, created lazily by getInstance.
     */
    public static DownloadUtils instance;

    public final Context context;
    /** Downloads running now, by APK name. */
    public final HashMap<String, DownloadRequest> activeDownloads = new HashMap<>();
    /** The tracker of each APK asked for and not yet installed, by APK name. */
    public final HashMap<String, DownloadCallback> pendingDownloads = new HashMap<>();

    public DownloadUtils(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads cannot both create an instance. After the first call, the
     * context argument is ignored.
     */
    public static synchronized DownloadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtils(context);
        }
        return instance;
    }

    /**
     * Installs an APK already downloaded in full, else downloads the bid's landing URL on the
     * download queue. Runs on the main thread (the tracker shows a toast).
     */
    public void download(Bid bid) {
        // The app name names the APK file, with the package name as the fallback. For example, the
        // name "Foo" gives adxdownload/Foo.apk.
        String name = !TextUtils.isEmpty(bid.appInfo.name) ? bid.appInfo.name : bid.appInfo.packageName;
        // Without a name or an http(s) landing URL there is nothing to name or fetch, so the bid
        // is dropped without any callback.
        if (TextUtils.isEmpty(name) || !URLUtil.isNetworkUrl(bid.landing)) {
            return;
        }
        DownloadListenerImpl tracker = new DownloadListenerImpl(context, bid);
        // Only one download runs per name. A repeat request while one runs only tells the new
        // tracker, and pendingDownloads keeps the earlier tracker.
        if (activeDownloads.containsKey(name)) {
            tracker.onAlreadyDownloading();
            return;
        }
        // Stored before any branch, so install and its failure path can find the tracker by name.
        pendingDownloads.put(name, tracker);
        File apkFile = getApkFile(name);
        // A file the package manager can parse as an APK is a finished download and goes straight
        // to install. A partial or broken file falls through and is downloaded again over the same
        // path.
        if (apkFile.exists() && context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0) != null) {
            tracker.onInstallStart("install_exist");
            install(name);
            return;
        }
        DownloadManager2 manager = DownloadManager2.getInstance();
        // The download manager is started on first use with this context and a new dispatcher.
        // Later calls reuse its queue.
        if (!manager.started) {
            manager.context = context;
            manager.dispatcher = new DownloadDispatcher();
            manager.started = true;
        }
        RequestQueue queue = manager.dispatcher.queue;
        DownloadRequest request = new DownloadRequest(Uri.parse(bid.landing));
        request.fallbackUri = Uri.fromFile(apkFile);
        request.tag = name;
        request.callback = new DownloadListener(this);
        request.queue = queue;
        // Each request takes the next value of the queue's shared counter as its sequence number.
        request.sequence = queue.sequenceGenerator.incrementAndGet();
        // The request is added to the queue's shared activeRequests list under that list's own
        // lock.
        synchronized (queue.activeRequests) {
            queue.activeRequests.add(request);
        }
        // The name is marked active before the request is queued, so a second call for it is
        // turned away at once.
        activeDownloads.put(name, request);
        tracker.onDownloadStart();
        // The request is queued last, after the maps and the tracker are set up, so its state
        // exists by the time the queue picks it up.
        queue.waitingQueue.add(request);
    }

    public File getApkFile(String name) {
        return new File(context.getExternalFilesDir("adxdownload"), LogMessages.concatStrings(name, ".apk"));
    }

    public DownloadCallback getTracker(String name) {
        return pendingDownloads.get(name);
    }

    /**
     * True when the app of this APK is on the device already, so it is not installed again.
     */
    public boolean shouldSkipInstall(String name) {
        DownloadCallback tracker = getTracker(name);
        // A name never passed to download has no tracker, so it is never skipped.
        return tracker != null && DateUtils2.isPackageInstalled(context, tracker.getPackageName());
    }

    /**
     * Opens the system installer on the downloaded APK.
     */
    public void install(String name) {
        // NEW_TASK is needed because the context is the application context, not an activity.
        // READ_URI_PERMISSION lets the installer read the file URI from DeviceUtils.getFileUri.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(DeviceUtils.getFileUri(context, getApkFile(name)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DownloadCallback tracker = getTracker(name);
            if (tracker != null) {
                tracker.onInstallFailed(e.getMessage());
            }
        }
    }

    /**
     * The download queue's callback for one APK; the queue's tasks reach this DownloadUtils
     * through it.
     */
    public static final class DownloadListener implements download.task.DownloadCallback {
        /**
         * Strong reference back to the singleton, kept for as long as the request holds this
         * callback.
         */
        public final DownloadUtils downloadUtils;

        public DownloadListener(DownloadUtils downloadUtils) {
            this.downloadUtils = downloadUtils;
        }
    }
}
