/*
 * Runnable taking an executor, a request, two longs and an int. Neither its constructor nor run
 * has a body.
 */
package download.task;

public final class ProgressTask implements Runnable {
    public ProgressTask(RequestQueue.MainThreadExecutor mainThreadExecutor, DownloadRequest downloadRequest, long j, long j2, int i) {
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
