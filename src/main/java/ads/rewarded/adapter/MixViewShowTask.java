/*
 * Runs on the UI thread to refresh the owner's container with the ad view that is ready now, and
 * then to show the owner's holder. The view is swapped in only when an adapter is ready and
 * getAdView returns a non-null view. The holder is shown in every case: directly when no activity
 * was given, or through a UnityBannerShowTask posted to the holder's activity.
 */
package ads.rewarded.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ad.adapter.BaseAd;

public class MixViewShowTask implements Runnable {
    private final MixViewAdapter owner;
    private final String sceneId;
    private final Activity activity;

    public MixViewShowTask(MixViewAdapter owner, String sceneId, Activity activity) {
        this.owner = owner;
        this.sceneId = sceneId;
        this.activity = activity;
    }

    @Override
    public void run() {
        // 1. 绑定广告view，给Unity做展示
        BaseAd readyAdapter = owner.getReadyAdapter();
        if (readyAdapter != null) {
            View adView = null;
            try {
                adView = owner.getAdView(null, sceneId, null);
            } catch (Exception | Error th) {
                th.printStackTrace();
            }

            if (adView != null) {
                // Clearing first leaves at most one ad view in the container across repeated
                // shows. The cast below assumes addView gave the view FrameLayout.LayoutParams.
                owner.getContainer().removeAllViews();
                owner.getContainer().addView(adView);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                adView.setLayoutParams(params);
            }
        }

        // 2. 显示Unity
        if (activity == null) {
            owner.getUnityHolder().show();
        } else {
            UnityBannerContainer unityHolder = owner.getUnityHolder();
            unityHolder.activity.runOnUiThread(new UnityBannerShowTask(unityHolder, activity));
        }
    }
}
