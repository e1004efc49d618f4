/*
 * Keeps tracking urls as small files in a private app directory so they survive until they can be
 * sent. TrackWriter writes a file named by buildFileName, loadTracks reads back every track_ or
 * domain_track_ file, and removeTrack deletes one once it has been sent. The single instance needs
 * the TorneRelAds default context to exist before first use, and the synchronized methods share
 * their lock with TrackWriter.
 */
package ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;

import common.util.NetworkUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TrackCache is a singleton class to remove and load cached tracks.
 */
public class TrackCache {
    public ExecutorService executor;
    public Context context;
    public File cacheDir;
    public AtomicInteger cacheCount;

    public static TrackCache instance;

    public static TrackCache getInstance() {
        if (instance == null) {
            synchronized (TrackCache.class) {
                if (instance == null) {
                    instance = new TrackCache();
                }
            }
        }
        return instance;
    }

    public TrackCache() {
        // Using the application context avoids holding on to an activity for the life of the
        // singleton.
        context = TorneRelAds.getDefault().getContext().getApplicationContext();
        // App dir: /data/data/<package_name>, no need to READ_EXTERNAL_STORAGE
        String dir = context.getFilesDir().getAbsolutePath() + File.separator + "adsdk_track_cache";
        cacheDir = new File(dir);
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        executor = Executors.newCachedThreadPool();

        // The starting count comes only from files named "event_", not from the track files this
        // class reads and writes.
        File[] files = cacheDir.listFiles(new EventFileFilter(this));
        cacheCount = new AtomicInteger(files != null ? files.length : 0);
    }

    /**
     * Builds prefix, hash of the url and current time: a url with hash 42 at 1000 ms gives
     * "track_42_1000", or "domain_track_42_1000" for a full url. A negative hash yields names like
     * "track_-42_1000". The prefixes must match the filter in loadTracks.
     */
    public String buildFileName(String url, boolean isDomain) {
        return (isDomain ? "domain_track_" : "track_")
                + url.hashCode()
                + "_"
                + System.currentTimeMillis();
    }

    /**
     * The file is deleted only if it still exists. The counter goes down only for tracks whose
     * counted flag is false, and loadTracks sets the flag to true.
     */
    public synchronized void removeTrack(Track track) {
        try {
            log("removeCache: " + track.fileName);
            final String fileName = track.fileName;
            File file = new File(cacheDir, fileName);
            if (file.exists()) {
                file.delete();
                if (!track.counted) {
                    cacheCount.decrementAndGet();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    /**
     * One cached request; content is the url or path read from the file, and domain is true when
     * it is a full url.
     */
    public static class Track {
        public String content;
        public String fileName;
        public boolean counted;
        public boolean domain;
    }

    public synchronized List<Track> loadTracks() {
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Both prefixes are listed because "domain_track_" does not start with "track_".
                return filename.startsWith("track_") || filename.startsWith("domain_track_");
            }
        });

        List<Track> tracks = new ArrayList<>();
        // File.listFiles gives no fixed order, so tracks are not returned in the order they were
        // written.
        for (File file : files) {
            String content = NetworkUtil.readFile(file);
            // Files with empty content are left out of the list but stay on disk.
            if (!TextUtils.isEmpty(content)) {
                Track track = new Track();
                String fileName = file.getName();
                track.fileName = fileName;
                track.content = content;
                track.counted = true;
                track.domain = fileName.startsWith("domain_track_");
                tracks.add(track);
            }
        }

        return tracks;
    }

    private void log(String msg) {
        // Logging is intentionally disabled.
    }
}
