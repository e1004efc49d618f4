/*
 * Receives start, progress, success and failure events from one download task.
 */
package app.download;

import java.io.File;

public interface DownloadCallback {
    void onProgress(float progress);

    void onSuccess(File file);

    void onFailure(Exception e);

    void onStart();
}
