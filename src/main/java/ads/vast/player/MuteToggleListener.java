/*
 * Flips the mute button's selected state and sets the volume to match. Selected means full volume
 * (1) and unselected means silent (0), the same rule onPrepared applies. It does nothing until
 * onPrepared has stored the player.
 */
package ads.vast.player;

import android.view.View;

import com.tornerel.ads.core.internal.creative.vast.VastActivity;

public class MuteToggleListener implements View.OnClickListener {
    public final VastActivity activity;

    public MuteToggleListener(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer != null) {
            if (activity.muteButton.isSelected()) {
                activity.muteButton.setSelected(false);
                activity.mediaPlayer.setVolume(0f, 0f);
            } else {
                activity.muteButton.setSelected(true);
                activity.mediaPlayer.setVolume(1f, 1f);
            }
        }
    }
}
