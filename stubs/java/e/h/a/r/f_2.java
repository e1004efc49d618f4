package e.h.a.r;

/**
 * Stand-in for the video-cache library's count-bounded LRU disk usage (no registry serves that
 * library): keeps at most the given number of files.
 */
public final class f_2 extends g_2 {

    public final int maxCount;

    /**
     * A count of zero or less is taken here, whereas the library throws IllegalArgumentException
     * for it.
     */
    public f_2(int maxCount) {
        super(Long.MAX_VALUE);
        this.maxCount = maxCount;
    }

    @Override
    public boolean accept(long totalSize, int count) {
        return count <= maxCount;
    }
}
