/*
 * Adapts an interactive ad handler to the framework's rewarded-video callbacks. The constructor
 * initializes the SDK from the server extras, builds the handler with the placement and unit ids,
 * and sets one listener that maps handler events to framework calls. loadAd and show pass straight
 * through to the handler. Finishing the interactive play is what grants the reward; an unfinished
 * play reports a failed reward.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.interactiveads.out.InteractiveAdsListener;
import com.mintegral.msdk.interactiveads.out.MTGInteractiveHandler;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseRewardedVideo;
import com.tornerel.ads.mediation.helper.MintegralHelper;

import java.util.HashMap;

public class MobvistaInteractiveAdsRewardedVideo extends BaseRewardedVideo {
    /**
     * Created in the constructor, so load and show can be called at any point after construction.
     */
    public MTGInteractiveHandler mVideoHandler;

    public MobvistaInteractiveAdsRewardedVideo(Context context, ILineItem lineItem,
                                               RewardedVideoAdListener adListener) {
        super(context, lineItem, adListener);
        // Replaces the inherited log tag for this adapter's log lines.
        TAG = "MintegralInteractiveAdsRewardedVideo";
        MintegralHelper.init(context, lineItem.getServerExtras());
        HashMap<String, Object> properties = new HashMap<>();
        // The handler is configured only through this map of placement id and unit id taken from
        // the server extras.
        properties.put(MIntegralConstans.PLACEMENT_ID, MintegralHelper.getPlacementId(lineItem
                .getServerExtras()));
        properties.put("unit_id", MintegralHelper.getAdUnitId
                (lineItem.getServerExtras()));

        mVideoHandler = new MTGInteractiveHandler(context, properties);

        mVideoHandler.setInteractiveAdsListener(new InteractiveAdsListener() {
            @Override
            public void onInterActiveMaterialLoadSuccess() {
                LogUtil.d(TAG, "onInterActiveMaterialLoadSuccess");
                // Loaded is reported only once the material has finished loading, not on the
                // earlier load-success callback.
                getAdListener().onAdLoaded();
            }

            @Override
            public void onInteractiveAdClick() {
                LogUtil.d(TAG, "onInteractiveAdClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onInteractiveClosed() {
                LogUtil.d(TAG, "onInteractiveClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onInteractiveLoadFail(String s) {
                LogUtil.d(TAG, "onInteractiveLoadFail: " + s);
                // The SDK's message is appended to an internal-error AdError.
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(s));
            }

            @Override
            public void onInteractivePlayingComplete(boolean isComplete) {
                LogUtil.d(TAG, "onInteractivePlayingComplete, completed: " + isComplete);
                if (isComplete) {
                    getAdListener().onVideoCompleted();
                    // Completion is followed by a null reward, only when playback finished.
                    getAdListener().onRewarded(null);
                } else {
                    // An unfinished play reports only a failed reward, with no completion event.
                    getAdListener().onRewardFailed();
                }
            }

            @Override
            public void onInteractiveShowFail(String errorMsg) {
                LogUtil.d(TAG, "onInteractiveShowFail, errorMsg: " + errorMsg);
                // A show failure reaches the framework only as a close, with no error passed on.
                getAdListener().onAdClosed();
            }

            @Override
            public void onInteractiveShowSuccess() {
                LogUtil.d(TAG, "onInteractiveShowSuccess");
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onInteractivelLoadSuccess(int resType) {
                // Only logged; the ad waits for the material-load callback before it counts as
                // loaded.
                LogUtil.d(TAG, "onInteractivelLoadSuccess, resType: " + resType + ", waitMaterialLoad");
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd() {
        mVideoHandler.load();
    }

    @Override
    public void show(Context context) {
        // The Context argument is not passed on; the handler shows without it.
        mVideoHandler.show();
    }
}
