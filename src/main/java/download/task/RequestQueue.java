/*
 * Holds the shared download state: a priority queue of waiting requests, a set of active requests,
 * a sequence counter, eight thread slots, and an executor that posts to the main thread.
 * DownloadDispatcher fills the slots. DownloadRequest.compareTo uses sequence numbers to order
 * requests of equal priority.
 */
package download.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestQueue {
    public Set<DownloadRequest> activeRequests;
    public DownloadThread[] dispatchers;
    public MainThreadExecutor delivery;
    public AtomicInteger sequenceGenerator;
    public PriorityBlockingQueue<DownloadRequest> waitingQueue;

    /**
     * Wraps a Handler so that execute posts each Runnable to the handler's looper. The queue
     * builds it with the main looper, so delivered tasks run on the UI thread.
     */
    public final class MainThreadExecutor {
        public final Executor executor;

        public MainThreadExecutor(Handler handler) {
            this.executor = new Executor() {
                @Override // java.util.concurrent.Executor
                public final void execute(Runnable runnable) {
                    handler.post(runnable);
                }
            };
        }
    }

    /**
     * The byte argument is ignored.
     */
    public RequestQueue(byte b) {
        this.activeRequests = new HashSet();
        this.waitingQueue = new PriorityBlockingQueue();
        this.sequenceGenerator = new AtomicInteger();
        // The length of this array sets how many download threads DownloadDispatcher starts.
        this.dispatchers = new DownloadThread[8];
        this.delivery = new MainThreadExecutor(new Handler(Looper.getMainLooper()));
    }
}
