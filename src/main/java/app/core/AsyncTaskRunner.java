/*
 * Runs AsyncTasks on a dedicated bounded thread pool instead of AsyncTask's default executor.
 * executeTask starts the task on that pool and returns it. Pool threads get numbered names, so
 * they can be told apart in thread dumps.
 */
package app.core;

import android.os.AsyncTask;

import app.log.LogMessages;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskRunner {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int corePoolSize = cpuCount + 1;
    /**
     * With 4 CPUs, the pool has a core size of 5 and a maximum of 9. It only grows past the core
     * size once the 128-slot queue is full. When all 9 threads are busy and the queue is full,
     * ThreadPoolExecutor's default policy throws RejectedExecutionException.
     */
    public static final int maxPoolSize = cpuCount * 2 * 1 + 1;
    private static final int KEEP_ALIVE_SECONDS = 1; // 空闲线程等待工作的超时时间

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, so the first thread gets "#1"; every thread this factory creates takes the
        // next number.
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, LogMessages.startBuilder("ThinkAsyncTaskHighPriority #").append(counter.getAndIncrement()).toString());
        }
    };

    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

    public static final Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, workQueue, threadFactory);

    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeTask(AsyncTask<Params, Progress, Result> task,
                                                                                             Params... params) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        // Tasks run in parallel here rather than one after another. Running the same task instance
        // a second time makes AsyncTask throw IllegalStateException.
        task.executeOnExecutor(executor, params);
        return task;
    }
}
