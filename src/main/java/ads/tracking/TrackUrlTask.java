/*
 * Sends one tracking URL through a TrackSender when the device is online. When it is offline, or
 * when the send reports failure, the URL is handed to TrackCache instead by queuing a TrackWriter
 * on the cache's executor. A null or empty URL is not cached.
 */
package ads.tracking;

import android.text.TextUtils;

import app.net.api.CommonUtils;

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
            if (CommonUtils.isNetworkConnected(sender.context)) {
                // Only the start message depends on verbose. The success and failure messages are
                // logged either way, and verbose is also passed on to sendTrack and to
                // TrackWriter.
                if (verbose) sender.log("start track url: " + url);

                sender.sendTrack(url, verbose, new TrackSender.SendCallback() {
                    @Override
                    public void onResult(boolean status) {
                        if (status) {
                            sender.log("track url success");
                        } else {
                            sender.log("track url fail, cache");
                            TrackCache trackCache = TrackCache.getInstance();
                            if (!TextUtils.isEmpty(url)) {
                                trackCache.executor.execute(new TrackWriter(trackCache, url, verbose));
                            }
                        }
                    }
                });
            } else {
                sender.log("network not connected, cache url");
                TrackCache trackCache = TrackCache.getInstance();
                if (!TextUtils.isEmpty(url)) {
                    trackCache.executor.execute(new TrackWriter(trackCache, url, verbose));
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
