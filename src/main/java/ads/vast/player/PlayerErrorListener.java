package ads.vast.player;

import android.media.MediaPlayer;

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
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
        // completion listener.
        return false;
    }
}
