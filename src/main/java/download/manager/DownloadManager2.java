/*
 * Keeps one lazily created instance with a default RetryPolicy. Nothing here assigns the
 * dispatcher, context or started flag, so they start as null, null and false.
 */
package download.manager;

import android.content.Context;

import download.task.DownloadDispatcher;
import download.task.RetryPolicy;

public final class DownloadManager2 {
    public static DownloadManager2 instance;
    public DownloadDispatcher dispatcher;
    public RetryPolicy config = new RetryPolicy();
    public Context context = null;
    public boolean started = false;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }
}
