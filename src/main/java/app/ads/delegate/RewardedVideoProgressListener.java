/*
 * Keeps a rewarded video helper so it can act as the progress dialog's callback, and implements no
 * callback methods of its own.
 */
package app.ads.delegate;

import com.rennonix.aldazo.ads.RewardedVideoHelper;
import com.rennonix.aldazo.main.ui.dialog.RewardedAdProgressDialogFragment.RewardedAdProgressCallback;

public class RewardedVideoProgressListener implements RewardedAdProgressCallback {

    public final RewardedVideoHelper rewardedVideoHelper;

    public RewardedVideoProgressListener(RewardedVideoHelper rewardedVideoHelper) {
        this.rewardedVideoHelper = rewardedVideoHelper;
    }
}
