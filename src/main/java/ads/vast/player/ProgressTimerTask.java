/*
 * Timer task that, on each tick while the video is not completed, posts a UI-thread update. The
 * update sets the progress bar and countdown to the whole seconds remaining.
 */
package ads.vast.player;

import com.tornerel.ads.core.internal.creative.vast.VastActivity;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
    public final VastActivity activity;

    public ProgressTimerTask(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.completed) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int duration = activity.videoView.getDuration();
                    int position = activity.videoView.getCurrentPosition();
                    // The remaining time is truncated to whole seconds: duration 30000 and
                    // position 12500 give 17.
                    int left = (duration - position) / 1000;
                    activity.progressBar.setProgress(left);
                    activity.countdownText.setText(String.valueOf(left));
                }
            });
        }
    }
}
