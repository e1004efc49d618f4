/*
 * Hides the banner by setting the hidden flag, making its view GONE and detaching it from the
 * parent view.
 */
package ads.rewarded.adapter;

import android.view.View;

public class HideBannerTask implements Runnable {

    public final UnityBannerContainer banner;

    public HideBannerTask(UnityBannerContainer banner) {
        this.banner = banner;
    }

    public void run() {
        this.banner.hidden = true;
        this.banner.adView.setVisibility(View.GONE);
        this.banner.parentView.removeView(this.banner.adView);
    }
}
