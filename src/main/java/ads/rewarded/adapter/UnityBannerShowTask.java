/*
 * Runnable that moves a UnityBannerContainer to a new activity only when the target differs, then
 * calls show in either case.
 */
package ads.rewarded.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shows the banner over another activity: the banner moves into that activity's content view,
 * then shows there.
 */
public class UnityBannerShowTask implements Runnable {

    public final UnityBannerContainer banner;
    public final Activity activity;

    public UnityBannerShowTask(UnityBannerContainer banner, Activity activity) {
        this.banner = banner;
        this.activity = activity;
    }

    public void run() {
        // When the activity is unchanged, the banner keeps its current parent and only show runs.
        if (banner.activity != activity) {
            ViewParent parent = banner.adView.getParent();
            // A view can have just one parent, so the ad view is detached from the old one first.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(banner.adView);
            }
            banner.activity = activity;
            // The activity's content root becomes the banner's new parent view.
            banner.parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        banner.show();
    }
}
