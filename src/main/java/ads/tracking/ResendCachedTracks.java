/*
 * Retries tracking requests saved on disk: when the network is up, it loads every cached track
 * from TrackCache and sends each one through TrackSender. A file is deleted only after its send
 * reports success, so a failed send leaves it for the next run. Runs on TrackSender's executor
 * through resendCachedTracks.
 */
package ads.tracking;

import android.text.TextUtils;

import app.net.api.CommonUtils;

import java.util.List;

/**
 * Resend cached tracking url.
 */
public class ResendCachedTracks implements Runnable {

    public final TrackSender sender;

    public ResendCachedTracks(TrackSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        try {
            // When offline it returns before reading the cache, so nothing is sent or deleted.
            if (!CommonUtils.isNetworkConnected(sender.context)) {
                log("Network Is Not Connected");
                return;
            }

            List<TrackCache.Track> tracks = TrackCache.getInstance().loadTracks();
            // No return here; with an empty list the loop below simply does nothing.
            if (tracks.isEmpty()) {
                log("No Cached Track");
            }

            for (final TrackCache.Track track : tracks) {
                log("Send Cached Track: ".concat(track.content));

                if (TextUtils.isEmpty(track.content)) {
                    log("Cached Track Is Empty, remove");
                    TrackCache.getInstance().removeTrack(track);
                    continue;
                }

                // The track's domain flag picks a full url or a path joined to the event base url.
                // The result may arrive after run has moved on, so removal happens inside the
                // callback.
                sender.sendTrack(track.content, track.domain, new TrackSender.SendCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            log("Send Cached Track Url Success, Remove From Cache");
                            TrackCache.getInstance().removeTrack(track);
                        } else {
                            log("Send Cached Track Url Fail");
                        }
                    }
                });
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void log(String msg) {
        sender.log(msg);
    }
}
