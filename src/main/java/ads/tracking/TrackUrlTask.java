package ads.tracking;

import android.text.TextUtils;

import lib.platform.android.net.util.NetworkUtil;

/**
 * Task object for tracking a given url to the network.
 */
public class TrackUrlTask implements Runnable {
    public final TrackSender sender;
    public final boolean verbose;

    public final String url;

    public TrackUrlTask(TrackSender sender, boolean verbose, String url) {
        this.sender = sender;
        this.verbose = verbose;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // When offline the URL is cached right away instead of sent.
            if (NetworkUtil.isNetworkConnected(sender.context)) {
                if (verbose) TrackSender.log(sender, "start track url: " + url);

                TrackSender.sendTrack(sender, url, verbose, new TrackSender.SendCallback() {
                    @Override
                    public void onResult(boolean status) {
                        if (status) {
                            TrackSender.log(sender, "track url success");
                        } else {
                            // Failed sends are cached for later; empty URLs are dropped rather
                            // than cached.
                            TrackSender.log(sender, "track url fail, cache");
                            TrackCache trackCache = TrackCache.getInstance();
                            if (!TextUtils.isEmpty(url)) {
                                trackCache.executor.execute(new CacheUrlTask(trackCache, url, verbose));
                            }
                        }
                    }
                });
            } else {
                TrackSender.log(sender, "network not connected, cache url");
                TrackCache trackCache = TrackCache.getInstance();
                if (!TextUtils.isEmpty(url)) {
                    trackCache.executor.execute(new CacheUrlTask(trackCache, url, verbose));
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
