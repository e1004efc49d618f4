/*
 * Wraps the Mintegral rewarded video SDK for this ad layer and turns its callbacks into events on
 * the shared rewarded-video listener. The constructor creates exactly one handler: a bidding
 * handler with a BidManager when the line item is header bidding, or a plain handler otherwise.
 * One RewardVideoListener serves whichever handler was built, and isReady, loadAd and show pick
 * their path by checking whether mBidVideoHandler is non-null. In the bidding path the order of
 * calls matters: headerBidding stores the BidResponsed from a successful bid, loadAd then loads
 * with that response's bid token, and the win and loss notices report against the same stored
 * response.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.out.MTGBidRewardVideoHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseRewardedVideo;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.MintegralBidHelper;
import com.tornerel.ads.mediation.helper.MintegralHelper;
import com.tornerel.ads.mediation.networkconfig.MintegralRewardedVideoConfig;

 public class MobvistaNormalRewardedVideo extends BaseRewardedVideo {

    /**
     * Set only for line items that are not header bidding, and null otherwise.
     */
    public MTGRewardVideoHandler mVideoHandler;
    /**
     * Set only for header-bidding line items, and null otherwise.
     */
    public MTGBidRewardVideoHandler mBidVideoHandler;
    /**
     * Kept so the win and loss notices have a Context to send with.
     */
    public Context mContext;

    // Bidding
    public BidManager mBidManager;
    /**
     * Written by the success callback in headerBidding and read by loadAd and by both bid notices,
     * so in bidding mode the bid has to succeed before any of those run.
     */
    public BidResponsed mBidResponse;

    public MobvistaNormalRewardedVideo(Context context,
                                       ILineItem lineItem,
                                       RewardedVideoAdListener adListener,
                                       HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        // Reassigned after super() so that every log line from this class uses this tag.
        TAG = "MintegralNormalRewardedVideo";

        mContext = context;
        // The SDK is initialised from the server extras before either handler is created below.
        MintegralHelper.init(context, lineItem.getServerExtras());

        // This single listener is attached to whichever handler the constructor creates, so both
        // load paths report through the same callbacks.
        RewardVideoListener rewardVideoListener = new RewardVideoListener() {

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                // The SDK's one show callback is reported both as shown and as video started.
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmout) {

                LogUtil.d(TAG, "onAdClose, isCompleteView: " + isCompleteView +
                        ", RewardName: " + RewardName + ", RewardAmout: " + RewardAmout);

                // The cast drops the fraction of the reward amount, so 2.9 becomes a reward of 2.
                RewardedVideoAd.RewardItem reward = new RewardedVideoAd.RewardItem(RewardName, (int) RewardAmout);
                // The reward is granted only for a video watched to its end, before onAdClosed.
                if (isCompleteView) {
                    getAdListener().onRewarded(reward);
                } else {
                    getAdListener().onRewardFailed();
                }

                // Closed is reported in both branches, and only after the reward outcome.
                getAdListener().onAdClosed();
            }

            @Override
            public void onShowFail(String errorMsg) {
                LogUtil.d(TAG, "onShowFail: " + errorMsg);
                // A failed show is reported as a close, with no separate error event.
                getAdListener().onAdClosed();
            }

            @Override
            public void onVideoAdClicked(String s, String s1) {
                LogUtil.d(TAG, "onVideoAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onVideoComplete(String s, String s1) {
                LogUtil.d(TAG, "onVideoComplete");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onEndcardShow(String s, String s1) {
                LogUtil.d(TAG, "onEndcardShow");
            }

            @Override
            public void onLoadSuccess(String adUnitId, String adsourceType) {
                LogUtil.d(TAG, "onLoadSuccess, waitVideoLoad");
                // Rewarded Video should call onAdLoaded when onVideoLoadSuccess
            }

            @Override
            public void onVideoLoadSuccess(String adUnitId, String adsourceType) {
                LogUtil.d(TAG, "onVideoLoadSuccess");
                // This is the only callback that reports loaded, so an ad counts as loaded only
                // once its video has loaded.
                getAdListener().onAdLoaded();
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                LogUtil.d(TAG, "onVideoLoadFail: " + errorMsg);
                // The SDK's message is appended to a generic internal error.
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(errorMsg));
            }

        };

        String placementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
        String adUnitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());
        // The header-bidding flag decides which handler exists, and the other handler stays null
        // for the life of this object.
        if (lineItem.isHeaderBidding()) {
            mBidManager = new BidManager(placementId, adUnitId);
            mBidVideoHandler = new MTGBidRewardVideoHandler(context, placementId, adUnitId);
            mBidVideoHandler.setRewardVideoListener(rewardVideoListener);
        } else {
            mVideoHandler = new MTGRewardVideoHandler(context, placementId, adUnitId);
            mVideoHandler.setRewardVideoListener(rewardVideoListener);
        }
    }

    @Override
    public void headerBidding() {
        // The helper runs the bid and reports it to the header-bidding listener, and the success
        // callback keeps the response for the later load and notices.
        MintegralBidHelper.doHeaderBidding(mBidManager, getHeaderBiddingListener(), new MintegralBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(BidResponsed bidResponse) {
                MobvistaNormalRewardedVideo.this.mBidResponse = bidResponse;
            }
        });
    }

    @Override
    public boolean isReady() {
        // A non-null bid handler means the line item is header bidding, so readiness comes from
        // the bid handler.
        if (mBidVideoHandler != null) {
            return mBidVideoHandler.isBidReady();
        } else {
            return mVideoHandler.isReady();
        }
    }

    @Override
    public void loadAd() {
        MintegralRewardedVideoConfig networkConfig = getNetworkConfigOrGlobal(MintegralRewardedVideoConfig.class);
        LogUtil.d(TAG, networkConfig != null ? "Has MintegralRewardedVideoConfig" : "Don't Has MintegralRewardedVideoConfig");

        // 1: mute, 2: not mute
        int playVideoMute;
        // The mute setting comes from the ad config and is turned into the SDK's code: a muted
        // config gives 1 and an unmuted one gives 2.
        if (getAdConfig().isMuted()) {
            playVideoMute = 1;
        } else {
            playVideoMute = 2;
        }
        LogUtil.d(TAG, "Use AdConfig PlayVideoMute");
        LogUtil.d(TAG, "playVideoMute: " + (playVideoMute == 1 ? "MUTE" : "NOT_MUTE"));

        if (mBidVideoHandler != null) {
            LogUtil.d(TAG, "loadFromBid");
            mBidVideoHandler.playVideoMute(playVideoMute);
            // Loads the exact ad that won the bid, using the token from the response stored by
            // headerBidding.
            mBidVideoHandler.loadFromBid(mBidResponse.getBidToken());
        } else {
            LogUtil.d(TAG, "load normal");
            mVideoHandler.playVideoMute(playVideoMute);
            mVideoHandler.load();
        }
    }

    @Override
    public void show(Context context) {
        if (mBidVideoHandler != null) {
            LogUtil.d(TAG, "showFromBid");
            mBidVideoHandler.showFromBid("1");
        } else {
            LogUtil.d(TAG, "show normal");
            mVideoHandler.show("1");
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // The notice is sent for the response kept by headerBidding.
        MintegralBidHelper.sendWinNotice(mContext, mBidResponse, bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        MintegralBidHelper.sendLossNotice(mContext, mBidResponse, bidLossNotice);
    }
}
