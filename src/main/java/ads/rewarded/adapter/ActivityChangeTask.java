package ads.rewarded.adapter;

import android.app.Activity;
import android.view.ViewGroup;

public class ActivityChangeTask implements Runnable {

    public final UnityBannerContainer banner;
    public final Activity activity;

    public ActivityChangeTask(UnityBannerContainer banner, Activity activity) {
        this.banner = banner;
        this.activity = activity;
    }

    public void run() {
        // Moves the banner to another activity's content view. The banner's activity field is
        // updated too, so show() and later UI posts use the new activity.
        if (this.activity != this.banner.activity) {
            this.banner.parentView.removeView(this.banner.adView);
            this.banner.parentView = (ViewGroup) this.activity.findViewById(android.R.id.content);
            this.banner.activity = this.activity;
        }
        this.banner.show();
    }
}
