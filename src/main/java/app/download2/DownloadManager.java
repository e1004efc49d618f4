/*
 * Queues downloads by task id onto a two-thread pool and streams each URL over HTTP into a part
 * file beside the target path. A download resumes from the part file's length with a Range header,
 * retries IO failures up to three attempts, then renames the part into place and optionally checks
 * an MD5. addTask puts a task in waitingTasks, and a pool thread moves it to runningTasks around
 * startDownload. Cancel and pause work through task flags that the read loop polls. When both
 * lists drain and a listener is set, the pool is shut down and onAllFinished fires.
 */
package app.download2;

import android.os.SystemClock;
import android.text.TextUtils;

import app.core.ThinkLog;
import app.files.FileUtils;
import app.files.HexUtils;
import app.log.LogMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(
            ""));

    /**
     * Mutable description of one download; taskId is the identity used for duplicate checks and
     * lookups.
     */
    public static class DownloadTask {
        public long taskId;
        public String url;
        public String referer;
        /**
         * The part file goes into this path's parent directory, and an existing file here counts
         * as already downloaded.
         */
        public String path;     // 目标文件路径
        /**
         * Expected hex digest, compared ignoring case; null or empty skips verification.
         */
        public String md5;
        /**
         * Set by cancel and polled after each read; seen mid-download, it deletes the part file.
         */
        public boolean cancelled;
        /**
         * Stops the read loop but keeps the part file, so a later run resumes from its length.
         */
        public boolean paused;

        public DownloadTask() {
        }

        /**
         * Arguments come as id, url, path, referer, md5, unlike the field order, so swapping path
         * and referer still compiles.
         */
        public DownloadTask(long taskId, String url, String path, String referer, String md5) {
            this.taskId = taskId;
            this.url = url;
            this.referer = referer;
            this.path = path;
            this.md5 = md5;
        }
    }

    /**
     * errorType is 1 after three failed IO attempts, 2 when the rename fails and 3 on an MD5
     * mismatch.
     */
    public interface DownloadListener {
        /**
         * speed is bytes per second over the last interval of just over a second or more.
         */
        void onProgress(DownloadTask task, long fileLength, long downloaded, long speed);

        void onComplete(DownloadTask task);

        void onCancelled(DownloadTask task);

        void onError(DownloadTask task, int errorType);
    }

    /**
     * No-op adapter with extra lifecycle hooks; the manager's listener field has this type, so
     * every hook is reachable from it.
     */
    public static class DefaultDownloadListener implements DownloadListener {
        /**
         * Fires twice per queued task: once in addTask and again when startDownload begins.
         */
        public void onPrepare(DownloadTask task) {
        }

        public void onConnected(DownloadTask task) {
        }

        public void onFileLength(DownloadTask task, long fileLength) {
        }

        public void onPaused(DownloadTask task) {
        }

        /**
         * Fires when cancel flags a running task; onCancelled follows only if the read loop sees
         * the flag before the stream ends.
         */
        public void onCancelling(DownloadTask task) {
        }

        /**
         * Called by the worker that finds both lists empty, right after the pool is shut down.
         */
        public void onAllFinished() {
        }

        @Override
        public void onProgress(DownloadTask task, long fileLength, long downloaded, long speed) {
        }

        @Override
        public void onComplete(DownloadTask task) {
        }

        @Override
        public void onCancelled(DownloadTask task) {
        }

        @Override
        public void onError(DownloadTask task, int errorType) {
        }
    }

    /**
     * Optional; every callback site checks for null, and without a listener the pool is not shut
     * down when the lists drain.
     */
    public DefaultDownloadListener listener;

    /**
     * Replaced with a fresh two-thread pool in addTask when the previous one was shut down.
     */
    public ExecutorService executor;
    /**
     * Copy-on-write lists let cancel, findTask and hasTasks iterate while worker threads add and
     * remove entries.
     */
    public final List<DownloadTask> waitingTasks = new CopyOnWriteArrayList<>();
    public final List<DownloadTask> runningTasks = new CopyOnWriteArrayList<>();

    public DownloadManager() {
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Synchronized so the duplicate check, insert and pool replacement cannot interleave with a
     * worker's drain block. Returns false without queuing when the id is already waiting or
     * running.
     */
    public synchronized boolean addTask(final DownloadTask task) {
        boolean existed = findTask(waitingTasks, task.taskId) != null
                || findTask(runningTasks, task.taskId) != null;
        if (!existed) {
            LogMessages.appendAndSend(LogMessages.startBuilder("Add into queue task:"), task.url, LOG);
            waitingTasks.add(task);
            if (listener != null) {
                ((DefaultDownloadListener) listener).onPrepare(task);
            }
            // The pool is shut down once the queue empties, so a later task gets a new one.
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(2);
            }
            // Each task gets its own runnable; beyond two, tasks sit in the pool's queue while
            // still listed in waitingTasks.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A task cancelled while queued was already removed by cancel, and its flag
                    // makes it return just below.
                    waitingTasks.remove(task);
                    if (task.cancelled || task.paused) {
                        return;
                    }

                    runningTasks.add(task);
                    // The finally clause takes the task out of runningTasks even when
                    // startDownload throws, such as computeMd5's RuntimeException.
                    try {
                        DownloadManager.startDownload(DownloadManager.this, task);
                    } finally {
                        LogMessages.appendAndSend(LogMessages.startBuilder("Remove from running task:"), task.url, LOG);
                        runningTasks.remove(task);
                    }

                    // Holding the manager lock keeps addTask from queuing between the empty check
                    // and the shutdown.
                    synchronized (DownloadManager.this) {
                        if (!hasTasks()) {
                            if (listener != null) {
                                // The next addTask sees isShutdown and builds a new pool.
                                executor.shutdownNow();
                                waitingTasks.clear();
                                runningTasks.clear();
                                ((DefaultDownloadListener) listener).onAllFinished();
                            }
                        }
                    }
                }
            });
            return true;
        } else {
            LOG.debug("Already in tasks, skip");
        }
        return false;
    }

    /**
     * Linear scan returning the first task with the id, or null; a copy-on-write list is iterated
     * as a snapshot.
     */
    public final DownloadTask findTask(List<DownloadTask> tasks, long taskId) {
        for (DownloadTask task : tasks) {
            if (task.taskId == taskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns true when the id is in either list. A waiting task is removed and reported cancelled
     * at once; a running task only gets its flag, and the read loop finishes the cancel.
     */
    public boolean cancel(long taskId) {
        LOG.debug("Cancel " + taskId);
        DownloadTask task = findTask(waitingTasks, taskId);
        if (task != null) {
            LOG.debug("In queue, just cancel");
            task.cancelled = true;
            waitingTasks.remove(task);
            if (listener != null) {
                listener.onCancelled(task);
            }
            return true;
        }

        task = findTask(runningTasks, taskId);
        if (task != null) {
            task.cancelled = true; // 下载循环中检查该值

            if (listener != null) {
                LOG.debug("Downloading, begin cancelling");
                ((DefaultDownloadListener) listener).onCancelling(task);
            }
            return true;
        } else {
            LOG.debug("Cannot find task:" + taskId);
            return false;
        }
    }

    public void cancelAll() {
        // cancel() 会从等待队列中移除任务，因此遍历副本
        for (DownloadTask task : new ArrayList<>(waitingTasks)) {
            cancel(task.taskId);
        }
        // Cancelling a running task leaves it in runningTasks, so this loop needs no copy.
        for (DownloadTask task : runningTasks) {
            cancel(task.taskId);
        }
    }

    /**
     * Unsynchronized itself; the drain check calls it while holding the manager lock.
     */
    public boolean hasTasks() {
        return waitingTasks.size() + runningTasks.size() > 0;
    }

    /**
     * Runs on a worker thread. It loops over attempts, and each one connects, resumes from the
     * part file, streams into it, renames and verifies. An IOException anywhere keeps the part
     * file and starts another attempt until the third failure.
     */
    public static void startDownload(DownloadManager manager, DownloadTask task) {
        LogMessages.appendAndSend(LogMessages.startBuilder("==> startDownload, url:"), task.url, LOG);
        if (manager.listener != null) {
            ((DefaultDownloadListener) manager.listener).onPrepare(task);
        }

        File targetFile = new File(task.path);
        // An existing target is reported complete without any MD5 check.
        if (targetFile.exists()) {
            LOG.debug("Target file already exist, just complete. TargetFile:" + targetFile);
            if (manager.listener != null) {
                manager.listener.onComplete(task);
            }
            return;
        }

        // Counts failed attempts; the third IOException ends the task with error 1.
        int retryTimes = 0;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream output = null;
        while (true) {
            IOException ioException = null;
            try {
                connection = (HttpURLConnection) new URL(task.url).openConnection();
                // 8 s to connect and 5 s per silent read; either timeout throws an IOException and
                // counts as a failed attempt.
                connection.setConnectTimeout(8 * 1000);
                connection.setReadTimeout(5 * 1000);
                if (task.referer != null) {
                    connection.setRequestProperty("Referer", task.referer);
                }
                connection.setRequestProperty("user-agent", "Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build/_BuildID_) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");

                // 存在已下载部份文件
                long downloaded = 0;
                // The name derives from URL and task id, so rerunning the same task finds its
                // earlier part file.
                File tempFile = getTempFile(task);
                if (tempFile.exists()) {
                    LOG.debug("file already exist, goon download");
                    downloaded = tempFile.length();
                    // For a 4096-byte part the header reads bytes=4096-, asking for everything
                    // after it.
                    connection.setRequestProperty("Range", "bytes=" + downloaded + "-");// 设置范围RANGE
                } else {
                    // Creates the target's directory so the part file can be opened.
                    FileUtils.ensureParentDirectory(tempFile);
                }

                connection.connect();
                // A server that ignores Range sends the whole file, which replaces the part.
                if (downloaded > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downloaded = 0;
                }

                // 判断是图片还是音频？
                String contentType = connection.getHeaderField("content-type");
                LOG.debug("get mime type from header:" + contentType + ", url:" + task.url); // audio/mp3, image/jpeg,
                if (contentType != null && contentType.equals("image")) {
                }

                // 获得文件长度
                if (manager.listener != null) {
                    ((DefaultDownloadListener) manager.listener).onConnected(task);
                }
                // For a 206 reply the content length is the remaining bytes: 4096 held plus 10000
                // remaining gives 14096. With no length header it is -1, so a fresh download gets
                // -1 and no periodic progress.
                long fileLength = downloaded + connection.getContentLength();
                if (manager.listener != null) {
                    ((DefaultDownloadListener) manager.listener).onFileLength(task, fileLength);
                }

                // 通过输入输出流实现下载
                in = connection.getInputStream();
                // Appends when resuming, otherwise creates or truncates the part file.
                output = downloaded > 0 ? new FileOutputStream(tempFile, true) : new FileOutputStream(tempFile);
                byte[] bytes = new byte[8 * 1024];
                int len;
                // elapsedRealtime is monotonic, so wall-clock changes do not skew the speed.
                long lastTime = SystemClock.elapsedRealtime();
                long lastBytes = downloaded;
                while ((len = in.read(bytes)) != -1) {
                    // Flags are checked after each read, so a cancel or pause takes effect within
                    // one chunk or one read timeout.
                    if (task.cancelled) {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        in.close();
                        if (manager.listener != null) {
                            manager.listener.onCancelled(task);
                        }
                        LOG.debug("Cancelled, url:" + task.url);
                        return;
                    } else if (task.paused) {
                        in.close();
                        if (manager.listener != null) {
                            ((DefaultDownloadListener) manager.listener).onPaused(task);
                        }
                        LOG.debug("Paused, url:" + task.url);
                        return;
                    }

                    downloaded += len;
                    long currentTime = SystemClock.elapsedRealtime();
                    if (fileLength > 0 && manager.listener != null) {
                        long mDeltaTime = currentTime - lastTime;
                        // Limits progress reports to about one per second.
                        if (mDeltaTime > 1000) {
                            long mDeltaBytes = downloaded - lastBytes;
                            // Integer division: a gap over 1000 ms gives a divisor of at least 1.
                            // 300000 bytes over 1500 ms reads as 300000 per second, while 2500 ms
                            // gives divisor 2.
                            long speed = mDeltaBytes / (mDeltaTime / 1000);
                            manager.listener.onProgress(task, fileLength, downloaded, speed);
                            lastTime = currentTime;
                            lastBytes = downloaded;
                        }
                    }

                    output.write(bytes, 0, len);
                }
                manager.waitingTasks.remove(task);

                // FileOutputStream writes are unbuffered, so the renamed file already holds every
                // byte even though the stream closes later.
                if (tempFile.renameTo(new File(task.path))) {
                    if (manager.listener != null) {
                        // A final report with downloaded equal to the total and speed 0, sent
                        // before verification.
                        manager.listener.onProgress(task, fileLength, fileLength, 0);
                    }

                    boolean md5Ok;
                    // TextUtils.isEmpty treats null and empty alike.
                    if (TextUtils.isEmpty(task.md5)) {
                        md5Ok = true;
                    } else {
                        long begin = SystemClock.elapsedRealtime();
                        String md5 = computeMd5(new File(task.path));
                        LOG.debug("Calculate MD5 time: " + (SystemClock.elapsedRealtime() - begin));

                        // A null digest counts as a mismatch (error 3), and the renamed file stays
                        // in place.
                        md5Ok = md5 != null && md5.equalsIgnoreCase(task.md5);
                        if (!md5Ok) {
                            LOG.warn("MD5 mismatch. Expected: " + task.md5 + ", real: " + md5);
                        }
                    }

                    if (md5Ok) {
                        if (manager.listener != null) {
                            manager.listener.onComplete(task);
                        }
                        LOG.debug("Download Finished. Downloaded: " + downloaded + ", FileLength: " + fileLength);
                    } else {
                        if (manager.listener != null) {
                            manager.listener.onError(task, 3);
                        }
                    }
                } else {
                    if (manager.listener != null) {
                        LOG.debug("Rename failed. From: " + tempFile.getAbsolutePath() + "" + task.path);
                        manager.listener.onError(task, 2);
                    }
                }

            } catch (IOException e) {
                // Kept so the finally block releases resources before the retry decision.
                ioException = e;
            } finally {
                // Also runs on the cancel and pause returns, since finally covers those paths.
                manager.closeResources(in, output, connection);
            }

            // No exception means the attempt ended normally, even with a rename or MD5 error, so
            // the loop exits.
            if (ioException != null) {
                retryTimes++;
                // The first two failures retry at once with no delay; the third gives up.
                if (retryTimes >= 3) {
                    LOG.errorWithException("Download failed: " + task.url, ioException);
                    manager.waitingTasks.remove(task);
                    if (manager.listener != null) {
                        manager.listener.onError(task, 1);
                    }
                    return;
                } else {
                    LOG.debug("Download error: " + ioException.getMessage() + ", retry: " + retryTimes);
                }
            } else {
                break;
            }
        }
    }

    /**
     * Closes on a new short-lived thread so the worker does not wait. Errors are swallowed, and a
     * failure closing output skips closing input but not disconnect.
     */
    public final void closeResources(final InputStream in, final OutputStream output, final HttpURLConnection urlConnection) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (output != null) output.close();
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }).start();
    }

    /**
     * The part file is named from the hex SHA-1 of the URL, an underscore, the task id and
     * ".download", for example "<hex>_7.download" for task 7. If SHA-1 is unavailable, string
     * concatenation makes the name start with the text null.
     */
    public static File getTempFile(DownloadTask task) {
        String filename = "";
        String url = task.url;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(url.getBytes(), 0, url.length());
            filename = HexUtils.toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            LOG.logThrowable(e);
            filename = null;
        }
        filename += "_" + task.taskId + ".download";
        // A bare file name has a null parent, and File(null, name) resolves the name like the
        // one-argument constructor.
        return new File(new File(task.path).getParentFile(), filename);
    }

    /**
     * Returns the lowercase 32-digit hex MD5, or null when MD5 is unavailable or the file cannot
     * be opened. A read failure throws RuntimeException, which escapes startDownload.
     */
    public static String computeMd5(final File file) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            LOG.errorWithException("Exception while getting digest", e);
            return null;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (final FileNotFoundException e) {
            LOG.errorWithException("Exception while getting FileInputStream", e);
            return null;
        }

        final byte[] buffer = new byte[8192];
        int read;
        try {
            // read returns 0 only for an empty buffer, so the test ends at end of stream.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            final byte[] md5sum = digest.digest();
            // Signum 1 keeps the value non-negative, and toString drops leading zeros, which the
            // padding restores. A digest starting 0x0a prints 31 digits and gains one leading 0.
            final BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (final IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (final IOException e) {
            }
        }
    }
}
