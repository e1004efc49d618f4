/*
 * Worker loop of the download queue. run takes requests one at a time, marks each one running,
 * calls download and posts InstallCompleteTask or DownloadFailTask. download repeats fetch under
 * the request's RetryPolicy, making the timeout longer after each failed attempt. fetch makes one
 * HTTP pass: it resumes with a Range header when it may, and posts a ProgressTask each time the
 * whole-number percent changes. Every notice goes through delivery.executor, not through direct
 * calls.
 */
package download.task;

import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * One of the queue's download threads. It takes the next request, downloads its uri into the file
 * at fallbackUri (resuming a partial file when the request allows it, retrying by its retry
 * policy) and delivers progress, completion or failure on the main thread. quit with interrupt
 * ends it.
 */
public final class DownloadThread extends Thread {
    /**
     * Shared with the queue's other threads. take hands each request to exactly one of them.
     */
    public final PriorityBlockingQueue<DownloadRequest> queue;
    public final RequestQueue.MainThreadExecutor delivery;
    /**
     * Volatile so that a quit set on another thread is seen here. It is checked only when the
     * blocked take is interrupted.
     */
    public volatile boolean quit = false;

    public DownloadThread(PriorityBlockingQueue<DownloadRequest> queue, RequestQueue.MainThreadExecutor delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            DownloadRequest request;
            try {
                // Blocks until a request is available. The order follows DownloadRequest's
                // ordering in the priority queue.
                request = queue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored and the loop waits again. quit must be set
                // before the interrupt for the thread to stop.
                if (quit) {
                    return;
                }
                continue;
            }
            // A request canceled while it waited in the queue is dropped with no callback at all.
            if (request.canceled) {
                continue;
            }
            request.running = true;
            try {
                download(request);
                delivery.executor.execute(new InstallCompleteTask(delivery, request));
            } catch (IOException | MaxRetryException e) {
                // A cancel during fetch also ends here: fetch's "Download canceled" IOException is
                // rethrown, so a fail notice with code 0 is posted.
                delivery.executor.execute(new DownloadFailTask(delivery, request, 0, e.getMessage()));
            } finally {
                request.running = false;
                // cancel is called after success and failure alike, on any request that still
                // holds a queue reference.
                if (request.queue != null) {
                    request.cancel();
                }
            }
        }
    }

    public void download(DownloadRequest request) throws IOException, MaxRetryException {
        // The same policy object is changed across attempts, so retryCount and timeout carry over
        // from one try to the next.
        RetryPolicy retryPolicy = request.getRetryPolicy();
        while (true) {
            try {
                // A partial file left by a failed attempt lets the next attempt resume, when the
                // request is resumable.
                fetch(request, new File(request.fallbackUri.getPath()), retryPolicy.getTimeout());
                return;
            } catch (IOException e) {
                // A canceled request is not retried; its own IOException goes up to run.
                if (request.canceled) {
                    throw e;
                }
                // If retryCount starts at 0 and maxRetries is 2, three fetches run before
                // MaxRetryException is thrown.
                if (retryPolicy.retryCount >= retryPolicy.maxRetries) {
                    throw new MaxRetryException();
                }
                retryPolicy.retryCount++;
                // The timeout grows by timeout × multiplier, cut to an int. With multiplier 1.0,
                // 2500 ms becomes 5000 ms and then 10000 ms.
                retryPolicy.timeout += (int) (retryPolicy.timeout * retryPolicy.backoffMultiplier);
            }
        }
    }

    public void fetch(DownloadRequest request, File file, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // An existing but empty file gives offset 0, so no Range header is sent.
        long offset = request.resumable && file.exists() ? file.length() : 0;
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server ignored Range and sent the whole body. offset goes back
                // to 0, so the stream below opens without append and rewrites the file from its
                // start.
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Every other status, including a refused range, becomes an IOException, which
                // download retries.
                throw new IOException("Unhandled HTTP response: " + code);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            // With offset 1000 and a 9000-byte partial body, total is 10000 and done starts at
            // 1000, so the first percent posted is at least 10.
            long total = offset + connection.getContentLength();
            long done = offset;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read and before that buffer is written.
                    if (request.canceled) {
                        throw new IOException("Download canceled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // For example, done 2500 of 10000 gives 25. When total is not positive,
                    // percent stays -1 and is posted only once.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // Posting only on a change limits each download to about 101 ProgressTasks,
                    // instead of one per 4096-byte buffer.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        delivery.executor.execute(new ProgressTask(delivery, request, done, total, percent));
                    }
                }
            }
        } finally {
            // Runs on every path, including the status and mkdirs exceptions thrown above.
            connection.disconnect();
        }
    }
}
