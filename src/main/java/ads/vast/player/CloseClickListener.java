/*
 * Close-button handler that releases the activity's player before finishing the activity, so the
 * player is released before the screen goes away.
 */
package ads.vast.player;

import android.view.View;

import com.tornerel.ads.core.internal.creative.vast.VastActivity;

public class CloseClickListener implements View.OnClickListener {
    public final VastActivity activity;

    public CloseClickListener(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VastActivity.releasePlayer(activity);
        activity.finish();
    }
}
