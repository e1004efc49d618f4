/*
 * Saves one tracking url to the TrackCache directory as a file named by buildFileName, with the
 * url itself as the contents, so loadTracks can read it back later.
 */
package ads.tracking;

import app.net.api.CommonUtils;

import java.io.File;

public class TrackWriter implements Runnable {
    public final String url;
    public final TrackCache cache;
    public final boolean isDomain;

    public TrackWriter(TrackCache cache, String url, boolean isDomain) {
        this.cache = cache;
        this.url = url;
        this.isDomain = isDomain;
    }

    @Override
    public void run() {
        // Holding the cache's monitor shares the lock used by removeTrack and loadTracks, so a
        // write never overlaps a listing or a deletion.
        synchronized (cache) {
            try {
                String fileName = cache.buildFileName(url, isDomain);
                CommonUtils.writeFile(new File(cache.cacheDir, fileName), url, false);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
