/*
 * Callbacks for each stage of an app download and install, plus a lookup of the package being
 * handled.
 */
package app.download.install;

public interface DownloadCallback {
    void onDownloadStart();
    void onDownloadFinished();
    void onInstallStart(String tag);
    void onInstallFinished();
    void onInstallFailed(String tag);
    void onDownloadFailed(String tag);
    void onDownloadOpen(String tag);
    void onAlreadyDownloading();
    String getPackageName();
}
