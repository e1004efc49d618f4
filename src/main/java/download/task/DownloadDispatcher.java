/*
 * Creating a dispatcher builds a fresh RequestQueue and starts one DownloadThread for each slot in
 * its dispatcher array, eight in all. Every thread receives the queue's shared waiting queue and
 * its main-thread delivery executor.
 */
package download.task;

public final class DownloadDispatcher {
    public RequestQueue queue;

    public DownloadDispatcher() {
        RequestQueue requestQueue = new RequestQueue((byte) 0);
        this.queue = requestQueue;
        // Stop any threads still running before starting a fresh set.
        for (int i = 0; i < requestQueue.dispatchers.length; i++) {
            if (requestQueue.dispatchers[i] != null) {
                DownloadThread downloadThread = requestQueue.dispatchers[i];
                downloadThread.quit = true;
                downloadThread.interrupt();
            }
        }
        // All threads share one waiting queue and one delivery executor, so every result task is
        // posted to the main looper.
        for (int i2 = 0; i2 < requestQueue.dispatchers.length; i2++) {
            DownloadThread downloadThread2 = new DownloadThread(requestQueue.waitingQueue, requestQueue.delivery);
            requestQueue.dispatchers[i2] = downloadThread2;
            downloadThread2.start();
        }
    }
}
