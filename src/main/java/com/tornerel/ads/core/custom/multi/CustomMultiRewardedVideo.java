/*
 * Runs a rewarded video network with several forms through one adapter, in the same way as the
 * interstitial one. createRewardedVideo is asked once during construction. loadAd and
 * headerBidding push the current ad config and network configs into the form before starting it,
 * and show, the bid notices, the data and destroy are passed on. A missing form turns loadAd and
 * headerBidding into INVALID_REQUEST errors and the rest into no-ops or defaults.
 */
package com.tornerel.ads.core.custom.multi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.custom.base.BaseRewardedVideo;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * A rewarded video adapter whose network has several forms: createRewardedVideo picks the form for
 * the line item once, and every call is handed to it. Without a form the load fails.
 */
public abstract class CustomMultiRewardedVideo extends CustomRewardedVideo {

    public BaseRewardedVideo mRewardedVideo;

    public CustomMultiRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Called before subclass fields are initialised, so the factory can rely only on context
        // and lineItem.
        mRewardedVideo = createRewardedVideo(context, lineItem);
    }

    @Nullable
    public abstract BaseRewardedVideo createRewardedVideo(Context context, ILineItem lineItem);

    @Override
    public void loadAd() {
        if (mRewardedVideo == null) {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Unsupported RewardedVideo Mode"));
            return;
        }
        // Set before loadAd each time, so configs given to the adapter after construction reach
        // the form.
        mRewardedVideo.setAdConfig(getAdConfig());
        mRewardedVideo.setNetworkConfigs(getNetworkConfigs());
        mRewardedVideo.loadAd();
    }

    @Override
    public void headerBidding() {
        if (mRewardedVideo == null) {
            // Bid failures go to the header bidding listener, not the ad listener, so the bidding
            // flow hears of them.
            getHeaderBiddingListener().onBidFailed(AdError.INVALID_REQUEST().appendError("Unsupported RewardedVideo Mode"));
            return;
        }
        mRewardedVideo.setAdConfig(getAdConfig());
        mRewardedVideo.setNetworkConfigs(getNetworkConfigs());
        mRewardedVideo.headerBidding();
    }

    @Override
    public boolean isReady() {
        return mRewardedVideo != null && mRewardedVideo.isReady();
    }

    @Override
    public void show(@Nullable Activity activity) {
        if (mRewardedVideo != null) {
            // Forms show with a Context; without an activity the adapter's own context is used.
            mRewardedVideo.show(activity != null ? activity : mContext);
        }
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice notice) {
        if (mRewardedVideo != null) {
            mRewardedVideo.notifyHeaderBiddingWin(notice);
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
        if (mRewardedVideo != null) {
            mRewardedVideo.notifyHeaderBiddingLoss(notice);
        }
    }

    @Override
    public RewardedVideoData getRewardedVideoData() {
        return mRewardedVideo != null ? mRewardedVideo.getRewardedVideoData() : super.getRewardedVideoData();
    }

    @Override
    public Object getNetworkAd() {
        return mRewardedVideo != null ? mRewardedVideo.getNetworkAd() : null;
    }

    @Override
    public void destroy() {
        if (mRewardedVideo != null) {
            mRewardedVideo.destroy();
        }
    }
}
