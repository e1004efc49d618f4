/*
 * Receives the media scanner's completion callback for a saved image and rebroadcasts the scanned
 * URI through the owning task's activity.
 */
package app.share;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scan 完成时发送广播，让图库可以看到文件
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final SaveImageTask task;
    public MediaScanListener(SaveImageTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        SaveImageTask.LOG.debug("path = " + path);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner passes a null uri when the scan failed, and the intent then carries no data.
        intent.setData(uri);
        task.activity.sendBroadcast(intent);

    }
}
