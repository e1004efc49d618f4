/*
 * Adapts a request listener's outcome into a TrackSender.SendCallback. Success reports true.
 * Failure logs the status code through the tracker and reports false.
 */
package ads.tracking;

import net.jalvovia.GlobalRequestListener;

/**
 * Implementation of {@link GlobalRequestListener} to support tracking a given url.
 */
public class TrackUrlCallback implements GlobalRequestListener {
    public final TrackSender tracker;
    public final TrackSender.SendCallback callback;

    public TrackUrlCallback(TrackSender tracker, TrackSender.SendCallback callback) {
        this.tracker = tracker;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String url) {
        callback.onResult(true);
    }

    @Override
    public void onFailure(int errorCode) {
        tracker.log("doTrack url Fail StatusCode: " + errorCode);
        callback.onResult(false);
    }
}
