/*
 * Completion handler that marks the activity completed, rewinds to the start, shows the close
 * button, and hides the progress bar and countdown. On the first completion only, it calls
 * onVideoCompleted and then onRewarded with null on the ad unit's rewarded listener. The rewarded
 * flag keeps later completions from calling them again.
 */
package ads.vast.player;

import android.media.MediaPlayer;
import android.view.View;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.creative.vast.VastActivity;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VastActivity activity;

    public PlayerCompletionListener(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.d("VastActivity", "onCompletion");
        // Setting completed stops ProgressTimerTask from posting updates, and makes a later
        // onPrepared rewind instead of starting playback.
        activity.completed = true;
        activity.videoView.seekTo(0);
        activity.closeButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.countdownText.setVisibility(View.GONE);

        if (!activity.rewarded) {
            activity.rewarded = true;
            RewardedVideoAdListener listener = RewardedListenerCache.getInstance().listeners.get(activity.adUnitId);
            if (listener != null) {
                listener.onVideoCompleted();
            }
            listener = RewardedListenerCache.getInstance().listeners.get(activity.adUnitId);
            if (listener != null) {
                listener.onRewarded(null);
            }
        }
    }
}
