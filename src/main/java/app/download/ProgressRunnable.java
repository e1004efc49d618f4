/*
 * Carries one progress snapshot and, when run, passes the ratio to the callback's a method.
 */
package app.download;

public class ProgressRunnable implements Runnable {
    public final FileCallback callback;
    public final long bytesDone;
    public final long totalBytes;
    public final int id;

    public ProgressRunnable(FileCallback callback, long bytesDone, long totalBytes, int id) {
        this.callback = callback;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
        this.id = id;
    }

    @Override
    public void run() {
        // Float division: 2048 of 8192 bytes gives 0.25. A totalBytes of 0 yields Infinity, or NaN
        // when bytesDone is also 0.
        callback.a(bytesDone * 1.0f / totalBytes, totalBytes, id);
    }
}
