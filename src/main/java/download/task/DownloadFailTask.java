/*
 * Runnable that reports a failed download. When the request has a callback, it tells the tracker
 * registered under the request's tag about the failure, removes that tag from the active and
 * pending download collections, and shows a fixed failure toast. The executor and int constructor
 * arguments are not stored.
 */
package download.task;

import android.widget.Toast;

import com.obtador.ads.core.download.DownloadUtils;

public final class DownloadFailTask implements Runnable {
    public final DownloadRequest request;
    public final String message;

    public DownloadFailTask(RequestQueue.MainThreadExecutor mainThreadExecutor, DownloadRequest downloadRequest, int i, String str) {
        this.request = downloadRequest;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadCallback downloadCallback = this.request.callback;
        if (downloadCallback != null) {
            String str = this.message;
            // The tag must be a String and the callback a DownloadUtils.DownloadListener, or these
            // casts throw ClassCastException.
            String str2 = (String) this.request.tag;
            DownloadUtils.DownloadListener listener = (DownloadUtils.DownloadListener) downloadCallback;
            app.download.install.DownloadCallback tracker = listener.downloadUtils.getTracker(str2);
            if (tracker != null) {
                tracker.onDownloadFailed(str);
            }
            listener.downloadUtils.activeDownloads.remove(str2);
            // Toast needs a thread with a Looper, which holds when this task runs through the
            // main-thread executor.
            Toast.makeText(listener.downloadUtils.context, "下载失败", 0).show();
            listener.downloadUtils.pendingDownloads.remove(str2);
        }
    }
}
