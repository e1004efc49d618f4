package e.h.a.r;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the video-cache library's size-bounded LRU disk usage (no registry serves that
 * library): a used file is touched, then the least recently used files of its folder are deleted
 * while the folder is over the limit.
 */
public class g_2 {

    public final long maxSize;

    public g_2(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Touching and trimming run here on the caller's thread, whereas the library hands them to a
     * background worker.
     */
    public synchronized void a(File file) {
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long totalSize = 0;
        for (File each : files) {
            totalSize += each.length();
        }
        int count = files.length;
        for (File each : files) {
            if (accept(totalSize, count) || each.equals(file)) {
                break;
            }
            long length = each.length();
            if (each.delete()) {
                totalSize -= length;
                count--;
            }
        }
    }

    public boolean accept(long totalSize, int count) {
        return totalSize <= maxSize;
    }
}
