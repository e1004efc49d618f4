/*
 * Reports byte progress of a transfer and lets the worker check whether to stop.
 */
package app.core;

public interface ProgressCallback {
    void onProgress(long bytesRead, long totalBytes);

    boolean isCancelled();
}
