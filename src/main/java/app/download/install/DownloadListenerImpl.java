/*
 * Reports an ad's download and install lifecycle: each callback fires the matching tracker urls
 * from the bid's appInfo, logs an event code through DateUtils2.reportEvent, or both, and the
 * failure callbacks pass their error code along. getPackageName resolves the package for the bid,
 * preferring the package read from the downloaded APK over the one in the ad.
 */
package app.download.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.log.LogMessages;
import app.main.glide.DateUtils2;
import ad.response.bid.Bid;
import common.util.NetworkUtil;
import sdk.ads.core.util.Logger2;

import java.io.File;

public final class DownloadListenerImpl implements DownloadCallback {
    public Context context;
    /**
     * Bid passed to every event report; its appInfo supplies the tracker urls and the names used
     * to find the APK.
     */
    public Bid task;

    public DownloadListenerImpl(@NonNull Context context, @NonNull Bid task) {

        this.context = context;
        this.task = task;
    }

    @Override
    public final void onInstallStart(String tag){
        NetworkUtil.trackUrls(this.context, this.task.appInfo.installStartTrackers);
        if (tag.equals("install_auto")) {
            DateUtils2.reportEvent(this.context, 410, null, this.task);
        } else if (tag.equals("install_exist")) {
            DateUtils2.reportEvent(this.context, 400, null, this.task);
        }
        Logger2.log("MSDownloadListenerImpl", "onInstallStart: 开始安装");
    }

    @Override
    public final void onDownloadStart() {
        Logger2.log("MSDownloadListenerImpl", "onDownloaded: 下载开始");
        // Shows a short toast (duration 0 is Toast.LENGTH_SHORT), so this must be called on a
        // thread with a Looper, typically the main thread.
        Toast.makeText(this.context, "下载开始", 0).show();
        DateUtils2.reportEvent(this.context, 440, null, this.task);
    }

    @Override
    public final void onAlreadyDownloading() {
        Logger2.log("MSDownloadListenerImpl", "onDownloaded: 已经在下载");
        DateUtils2.reportEvent(this.context, 450, null, this.task);
    }

    @Override
    public final void onDownloadFinished() {
        NetworkUtil.trackUrls(this.context, this.task.appInfo.downloadSuccessTrackers);
        Logger2.log("MSDownloadListenerImpl", "onDownloaded: 下载完成");
        DateUtils2.reportEvent(this.context, 460, null, this.task);
    }

    @Override
    public final void onInstallFinished() {
        NetworkUtil.trackUrls(this.context, this.task.appInfo.installSuccessTrackers);
        DateUtils2.reportEvent(this.context, 420, null, this.task);
    }

    @Override
    public final void onDownloadFailed(String errorCode) {
        Logger2.log("MSDownloadListenerImpl", "onDownloadFailed: 下载失败");
        DateUtils2.reportEvent(this.context, 470, errorCode, this.task);
    }

    @Override
    public final void onDownloadOpen(String tag) {
        // Only the "dn_open" tag is reported; other tags are ignored, and a null tag throws.
        if (tag.equals("dn_open")) {
            DateUtils2.reportEvent(this.context, 480, null, this.task);
        }
    }

    @Override
    public final void onInstallFailed(String errorCode) {
        DateUtils2.reportEvent(this.context, 430, errorCode, this.task);
    }

    @Override
    public final String getPackageName() {
        // Example: appInfo.name "Foo" looks for adxdownload/Foo.apk in the app's external files
        // dir; if that file is absent, apkPath stays null and the ad's packageName is returned.
        String apkPath = null;
        if (task != null) {
            // The APK file name is the app name if present, else packageName. When both are empty, no
            // file is looked up.
            String fileName = !TextUtils.isEmpty(task.appInfo.name) ? task.appInfo.name : !TextUtils.isEmpty(task.appInfo.packageName) ? task.appInfo.packageName : "" ;
            if (!TextUtils.isEmpty(fileName)) {
                File apkFile = new File(context.getExternalFilesDir("adxdownload"), LogMessages.concatStrings(fileName, ".apk"));
                if (apkFile.exists()) {
                    apkPath = apkFile.getAbsolutePath();
                }
            }
        }
        // Prefer the package name read from the downloaded APK, then the one from the ad
        if (!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            String archivePackageName = "";
            if (file.exists()) {
                try {
                    PackageInfo packageInfo = context
                            .getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    String name = null;
                    if (packageInfo != null) {
                        name = packageInfo.applicationInfo.packageName;
                    }
                    // Stays null when the archive could not be parsed; the next step turns that
                    // into an empty string.
                    archivePackageName = name;
                } catch (Exception | java.lang.Error e) {
                    e.printStackTrace();
                }
            }
            // Null (unparseable archive) and "" (exception) both fall through to the ad's
            // packageName.
            String result = archivePackageName == null ? "" : archivePackageName;
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        if (task != null && task.appInfo.packageName != null) {
            return task.appInfo.packageName;
        }
        // Returned when neither the APK nor the ad gives a package name, so callers never get
        // null.
        return "";
    }

}
