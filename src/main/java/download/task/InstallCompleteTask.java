/*
 * Runnable run after a download finishes. For a request with a callback, it tells the tag's
 * tracker that the download ended and removes the tag from the active downloads. Then, unless
 * shouldSkipInstall returns true for that tag, it reports an automatic install start and calls
 * install.
 */
package download.task;

import com.obtador.ads.core.download.DownloadUtils;

public final class InstallCompleteTask implements Runnable {
    public final DownloadRequest request;

    /**
     * The executor argument is not stored. request.tag must be a String key and callback a
     * DownloadUtils.DownloadListener, or run throws ClassCastException.
     */
    public InstallCompleteTask(RequestQueue.MainThreadExecutor mainThreadExecutor, DownloadRequest downloadRequest) {
        this.request = downloadRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadCallback downloadCallback = this.request.callback;
        if (downloadCallback != null) {
            String str = (String) this.request.tag;
            DownloadUtils.DownloadListener listener = (DownloadUtils.DownloadListener) downloadCallback;
            app.download.install.DownloadCallback tracker = listener.downloadUtils.getTracker(str);
            if (tracker != null) {
                tracker.onDownloadFinished();
            }
            listener.downloadUtils.activeDownloads.remove(str);
            // The tracker hears onDownloadFinished even when install is skipped, but hears
            // onInstallStart only when install goes ahead.
            if (listener.downloadUtils.shouldSkipInstall(str)) {
                return;
            }
            if (tracker != null) {
                tracker.onInstallStart("install_auto");
            }
            listener.downloadUtils.install(str);
        }
    }
}
