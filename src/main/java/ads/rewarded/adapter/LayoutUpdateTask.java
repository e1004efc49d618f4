/*
 * Reapplies freshly computed layout params to the banner view, but only once the view exists and
 * only while the banner is not hidden.
 */
package ads.rewarded.adapter;

import android.widget.FrameLayout;

public class LayoutUpdateTask implements Runnable {
    public final UnityBannerContainer banner;

    public LayoutUpdateTask(UnityBannerContainer banner) {
        this.banner = banner;
    }

    public void run() {
        if ((this.banner.adView != null) && (!this.banner.hidden)) {
            FrameLayout.LayoutParams layoutParams = UnityBannerContainer.getLayoutParams(this.banner);
            this.banner.adView.setLayoutParams(layoutParams);
        }
    }
}
