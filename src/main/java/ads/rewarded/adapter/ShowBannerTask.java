/*
 * Only makes the banner view visible; it neither reattaches the view nor clears the hidden flag.
 */
package ads.rewarded.adapter;

import android.view.View;

public class ShowBannerTask implements Runnable {

    public final UnityBannerContainer banner;

    public ShowBannerTask(UnityBannerContainer banner) {
        this.banner = banner;
    }

    public void run() {
        this.banner.adView.setVisibility(View.VISIBLE);
    }
}
