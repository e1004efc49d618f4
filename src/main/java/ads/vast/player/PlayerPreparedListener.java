/*
 * Prepared handler that stores the MediaPlayer on the activity and applies the mute state. On the
 * first preparation only, it sizes the progress bar in seconds, starts a ProgressTimerTask every
 * second and reports that the video started. It then rewinds a completed video, seeks to a saved
 * position, or starts playback.
 */
package ads.vast.player;

import android.media.MediaPlayer;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.creative.vast.VastActivity;

import java.util.Timer;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VastActivity activity;

    public PlayerPreparedListener(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.mediaPlayer = mp;
        if (!activity.muteButton.isSelected()) {
            activity.mediaPlayer.setVolume(0f, 0f);
        }

        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LogUtil.d("VastActivity", "seekComplete");
            }
        });

        LogUtil.d("VastActivity", "onPrepared, duration: " + mp.getDuration());
        if (!activity.started) {
            activity.started = true;
            // Durations are in milliseconds and are divided by 1000 with truncation: 30500 ms
            // gives a maximum and a countdown of 30.
            activity.progressBar.setMax(activity.videoView.getDuration() / 1000);
            activity.countdownText.setText(String.valueOf(activity.videoView.getDuration() / 1000));
            activity.progressTask = new ProgressTimerTask(activity);
            activity.progressTimer = new Timer();
            // The task runs with no delay and a 1000 ms period. The started flag above keeps it
            // from being scheduled a second time.
            activity.progressTimer.schedule(activity.progressTask, 0, 1000);

            RewardedVideoAdListener listener = RewardedListenerCache.getInstance().listeners.get(activity.adUnitId);
            if (listener != null) {
                listener.onVideoStarted();
            }
        }

        if (activity.completed) {
            activity.videoView.seekTo(0);
        } else if (activity.seekPosition > 0) {
            LogUtil.d("VastActivity", "seekTo: " + activity.seekPosition);
            activity.videoView.seekTo(activity.seekPosition);
            // The saved position is reset to -1 after use, so a later preparation does not seek to
            // it again.
            activity.seekPosition = -1;
        } else {
            if (activity.completed) {
                activity.completed = false;
                activity.videoView.resume();
            } else {
                activity.videoView.start();
            }
        }
    }
}
