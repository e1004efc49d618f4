/*
 * Runs each submitted runnable on one static pool that is built on first use.
 */
package app.net.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created shared pool of five threads for background work.
 */
public class BackgroundExecutor {
    public static volatile ExecutorService executor;

    public static void runInBackground(Runnable r) {
        // The volatile field lets this unlocked check see a fully built pool, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    // The queue is unbounded, so extra tasks wait instead of being rejected.
                    executor = new ThreadPoolExecutor(5, 5, 300000L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        executor.execute(r);
    }
}
