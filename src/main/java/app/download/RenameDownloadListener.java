/*
 * Forwards task events to a DownloadManager.DownloadListener. A finished file is renamed to
 * targetFile before success is reported. The download key is released from DownloadManager's
 * running list whether the download ends in success or failure.
 */
package app.download;

import java.io.File;

/**
 * 下载混淆文件后，下载callback，重命名完成下载的文件
 */
public final class RenameDownloadListener implements DownloadCallback {

    public final File targetFile;
    public final DownloadManager.DownloadListener listener;
    public final String url;

    public RenameDownloadListener(DownloadManager.DownloadListener listener, String url,
                           File targetFile) {
        this.listener = listener;
        this.url = url;
        this.targetFile = targetFile;
    }

    @Override
    public void onProgress(float progress) {
        DownloadManager.LOG.debug("progress: " + progress);
        listener.onProgress(progress);
    }

    @Override
    public void onSuccess(File file) {
        // A null or missing file triggers no listener call at all, but the key is still released.
        if (file != null && file.exists()) {
            if (file.renameTo(targetFile) && targetFile.exists()) {
                listener.onSuccess(targetFile);
            } else {
                // onFailure receives the stored key, which DownloadManager passes as the file
                // name, not an error message.
                listener.onFailure(url);
            }
        }

        // Release comes after notifying the listener, so a retry for the same key started inside
        // that callback is ignored.
        DownloadManager.remove(url);
    }

    @Override
    public void onFailure(Exception e) {
        DownloadManager.LOG.errorWithException("Download file failed", e);
        listener.onFailure(url);
        DownloadManager.remove(url);
    }

    @Override
    public void onStart() {
        listener.onStart();
    }
}
