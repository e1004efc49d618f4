/*
 * Info listener that reports every info event as not handled by returning false.
 */
package ads.vast.player;

import android.media.MediaPlayer;

import com.tornerel.ads.core.internal.creative.vast.VastActivity;

public class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    public final VastActivity activity;

    public PlayerInfoListener(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
