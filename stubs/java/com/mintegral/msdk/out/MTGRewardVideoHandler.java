package com.mintegral.msdk.out;

import android.content.Context;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the Mintegral SDK (com.mintegral.msdk): a rewarded video; the placeholder video
 * grants the reward when it has played to its end, a close before that grants none.
 */
public class MTGRewardVideoHandler {

    private final Context context;
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        PlaceholderAds.follow(context);
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The mute flag is ignored in this stub, so the placeholder video plays the same either way.
     */
    public void playVideoMute(int mute) {
    }

    public void load() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    listener.onVideoLoadFail("no fill");
                } else {
                    loaded = true;
                    listener.onLoadSuccess(placementId, unitId);
                    listener.onVideoLoadSuccess(placementId, unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show(String rewardId) {
        if (!loaded) {
            listener.onShowFail("not loaded");
            return;
        }
        loaded = false;
        boolean shown = PlaceholderAds.showVideo(context, new PlaceholderAds.VideoCallback() {
            @Override
            public void onShown() {
                listener.onAdShow();
            }

            @Override
            public void onClicked() {
                listener.onVideoAdClicked(placementId, unitId);
            }

            @Override
            public void onCompleted() {
                listener.onVideoComplete(placementId, unitId);
            }

            @Override
            public void onClosed(boolean completed) {
                // The reward name and amount are fixed here, while the Mintegral SDK passes the
                // reward set up for the ad unit.
                listener.onAdClose(completed, "Reward", 1);
            }
        });
        if (!shown) {
            listener.onShowFail("context is not an activity");
        }
    }
}
