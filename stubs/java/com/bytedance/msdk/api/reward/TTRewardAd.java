package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): a rewarded video; the
 * placeholder video verifies the reward when it has played to its end, a close before that does not.
 */
public class TTRewardAd {

    private final String codeId;
    private boolean loaded;

    public TTRewardAd(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void loadRewardAd(AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MOBRAIN)) {
                    callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
                    return;
                }
                loaded = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        if (!loaded) {
            listener.onVideoError();
            return;
        }
        loaded = false;
        boolean shown = PlaceholderAds.showVideo(activity, new PlaceholderAds.VideoCallback() {
            @Override
            public void onShown() {
                listener.onRewardedAdShow();
            }

            @Override
            public void onClicked() {
                listener.onRewardClick();
            }

            @Override
            public void onCompleted() {
                listener.onVideoComplete();
            }

            @Override
            public void onClosed(boolean completed) {
                // Amount 1 and the name "Reward" are fixed here, unlike the mediation SDK, which
                // takes them from the ad unit's reward settings.
                listener.onRewardVerify(new RewardItem(completed, 1, "Reward"));
                listener.onRewardedAdClosed();
            }
        });
        if (!shown) {
            listener.onVideoError();
        }
    }

    /**
     * A fixed 0 here and a fixed "0" from getPreEcpm, unlike the mediation SDK, which reports the
     * network and price of the loaded ad.
     */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return codeId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        loaded = false;
    }
}
