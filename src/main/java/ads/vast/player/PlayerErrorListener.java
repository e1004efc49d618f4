package ads.vast.player;

import android.media.MediaPlayer;
import android.view.View;

import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.creative.vast.VastActivity;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final VastActivity activity;

    public PlayerErrorListener(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.d("VastActivity", "onError: " + what + ", " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener. The close button is shown so the user can still leave the ad.
        activity.closeButton.setVisibility(View.VISIBLE);
        return true;
    }
}
