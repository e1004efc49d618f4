/*
 * Keeps a class-locked list of download keys that are in flight, and starts a task for a key only
 * if that key is not already listed. init must run first, because both task types read the stored
 * context to find the temp directory. The rename callbacks remove the key when a download ends, so
 * a repeated request for the same key is ignored until then.
 */
package app.download;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.ThinkLog;
import app.files.FileUtils;
import app.coloring.util.CacheFiles;

public class DownloadManager {
    public static final ThinkLog LOG = ThinkLog.forClass(DownloadManager.class);
    /**
     * Holds the fileName argument of each started download. Every add happens under the class
     * lock.
     */
    public static List<String> runningUrls = new ArrayList<>();
    public static Context context;

    /**
     * Always throws, so the class is used only through its static members.
     */
    public DownloadManager() {
        throw new IllegalStateException("Don't instantiate DownloadManager");
    }

    /**
     * Removes only the first entry equal to url. download never adds the same key twice, so one
     * removal clears it.
     */
    public static void remove(String url) {
        synchronized (DownloadManager.class) {

            Iterator iterator = runningUrls.iterator();
            while (iterator.hasNext()) {
                final String oldUrl = (String) iterator.next();
                if (oldUrl.equals(url)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public static void download(String url, String fileName, boolean isCustomName, final File targetFile, final DownloadListener listener) {
        // Custom-name downloads use FileDownloadTask, whose temp file is XOR-encoded on disk. The
        // other path uses DownloadTask. Both move the result to targetFile when done.
        if (isCustomName) {
            // 自定义地址下载文件，下载成功后，需要重命名
            synchronized (DownloadManager.class) {
                // The check and the add share one lock, so two concurrent calls with the same
                // fileName start at most one task.
                if (!isDownloading(fileName)) {
                    runningUrls.add(fileName);
                    new FileDownloadTask(url, fileName, new RenameDownloadListener(listener, fileName, targetFile)).start();
                }
            }
        } else {
            synchronized (DownloadManager.class) {
                if (!isDownloading(fileName)) {
                    runningUrls.add(fileName);
                    new DownloadTask(url, fileName, new RenameDownloadCallback(listener, fileName, targetFile)).start();
                }
            }
        }

    }

    /**
     * 删除之前的混淆文件，并初始化缓存文件folder
     */
    public static void init(Context context) {
        DownloadManager.context = context.getApplicationContext();
        File dir = CacheFiles.getTagDir(DownloadManager.context);
        if (!dir.exists() && !dir.mkdirs()) {
            LOG.error("Fail to create dir, path: " + dir.getAbsolutePath());
        }

        dir = CacheFiles.getProgressDir(DownloadManager.context);
        if (!dir.exists() && !dir.mkdirs()) {
            LOG.error("Fail to create dir, path: " + dir.getAbsolutePath());
        }
        // The temp directory is deleted and recreated so that files from earlier downloads do not
        // remain in it.
        dir = CacheFiles.getCbTempDir(DownloadManager.context);
        if (dir.exists() && !FileUtils.deleteRecursively(dir)) {
            LOG.error("Fail to delete dir, path: " + dir.getAbsolutePath());
        }
        if (!dir.mkdirs()) {
            LOG.error("Fail to create dir, path: " + dir.getAbsolutePath());
        }
    }

    /**
     * A null url throws NullPointerException once the list holds any entry. With an empty list it
     * returns false.
     */
    public static boolean isDownloading(String url) {
        if (runningUrls != null && !runningUrls.isEmpty()) {
            for (String oldUrl : runningUrls) {
                if (url.equals(oldUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface DownloadListener {
        void onProgress(float progress);

        /**
         * 下载开始
         */
        void onStart();

        /**
         * 下载成功
         */
        void onSuccess(File saveFile);

        /**
         * 下载失败
         */
        void onFailure(String erroMsg);
    }
}
