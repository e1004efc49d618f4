/*
 * Adapts the SDK's interstitial video ad to BaseInterstitial in one of two modes, header bidding
 * or a plain load, fixed at construction by the line item. The constructor reads placement and
 * unit ids from the line item's server extras. It then builds either a bid manager with a bid
 * video handler, or a plain video handler, and wires whichever it builds to the shared mListener.
 * Every later call branches on whether mBidVideoHandler is set. In bid mode, headerBidding must
 * succeed before loadAd, because loadAd reads the bid token from the stored mBidResponse; the win
 * and loss notices reuse that same response.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.MintegralBidHelper;
import com.tornerel.ads.mediation.helper.MintegralHelper;
import com.tornerel.ads.mediation.networkconfig.MintegralVideoInterstitialConfig;

import app.log.LogMessages;

public class MobvistaVideoInterstitial extends BaseInterstitial {

    public Context mContext;
    public BidManager mBidManager;
    public BidResponsed mBidResponse;
    /**
     * After construction exactly one of these two handlers is non-null; a null mBidVideoHandler
     * means the instance is in plain mode.
     */
    public MTGInterstitialVideoHandler mVideoHandler;
    public MTGBidInterstitialVideoHandler mBidVideoHandler;
    /**
     * Shared by whichever handler exists; it turns SDK callbacks into calls on getAdListener(),
     * and the callbacks it does not forward are only logged.
     */
    public InterstitialVideoListener mListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(String unitId, String placementId) {
            // Only the ad data has arrived at this point; the loaded event is held back until
            // onVideoLoadSuccess reports that the video itself is ready.
            LogUtil.d(TAG, "onLoadSuccess, waitVideoLoad");
        }

        @Override
        public void onVideoLoadSuccess(String unitId, String placementId) {
            LogUtil.d(TAG, "onVideoLoadSuccess");
            getAdListener().onAdLoaded();
        }

        @Override
        public void onVideoLoadFail(String error) {
            LogUtil.d(TAG, "onVideoLoadFail: " + error);
            // The SDK's error text goes through LogMessages.notifyLoadFailed rather than straight
            // to the listener.
            LogMessages.notifyLoadFailed(error, getAdListener());
        }

        @Override
        public void onVideoAdClicked(String unitId, String placementId) {
            LogUtil.d(TAG, "onVideoAdClicked");
            getAdListener().onAdClicked();
        }

        @Override
        public void onVideoComplete(String unitId, String placementId) {
            LogUtil.d(TAG, "onVideoComplete");
        }

        @Override
        public void onEndcardShow(String unitId, String placementId) {
            LogUtil.d(TAG, "onEndcardShow");
        }

        @Override
        public void onAdShow() {
            LogUtil.d(TAG, "onAdShow");
            getAdListener().onAdShown();
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            LogUtil.d(TAG, "onAdClose, isCompleteView: " + isCompleteView);
            getAdListener().onAdClosed();
        }

        @Override
        public void onShowFail(String error) {
            LogUtil.d(TAG, "onShowFail: " + error);
            // A failed show is passed on as onAdClosed, which is the same signal the listener gets
            // for a normal dismissal.
            getAdListener().onAdClosed();
        }

        @Override
        public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {
            // The reward outcome is only logged; nothing about it reaches the ad listener.
            LogUtil.d(TAG, "onAdCloseWithIVReward, isComplete: " + isComplete + ", rewardAlertStatus: " + rewardAlertStatus);
        }
    };

    public MobvistaVideoInterstitial(Context context, ILineItem lineItem, AdListener adListener,
                                     HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        TAG = "MintegralVideoInterstitial";

        mContext = context;
        // The helper is initialised with the server extras before any handler is built from the
        // ids read out of the same extras.
        MintegralHelper.init(context, lineItem.getServerExtras());
        String placementID = MintegralHelper.getPlacementId(lineItem.getServerExtras());
        String unitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());
        // The mode is decided once here, and either the two bid objects or the plain handler are
        // created, never both.
        if (lineItem.isHeaderBidding()) {
            mBidManager = new BidManager(placementID, unitId);
            mBidVideoHandler = new MTGBidInterstitialVideoHandler(context, placementID, unitId);
            mBidVideoHandler.setInterstitialVideoListener(mListener);
        } else {
            mVideoHandler = new MTGInterstitialVideoHandler(context, placementID, unitId);
            mVideoHandler.setInterstitialVideoListener(mListener);
        }
    }

    @Override
    public void headerBidding() {
        // Runs the bid through the helper, which reports to the header-bidding listener; on
        // success the response is kept for loadAd and for the win and loss notices. mBidManager is
        // set only in bid mode.
        MintegralBidHelper.doHeaderBidding(mBidManager, getHeaderBiddingListener(),
                new MintegralBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(BidResponsed bidResponsed) {
                        mBidResponse = bidResponsed;
                    }
                });
    }

    @Override
    public void loadAd() {
        MintegralVideoInterstitialConfig config = getNetworkConfigOrGlobal(MintegralVideoInterstitialConfig.class);
        // The network config is looked up only for this log line; the mute choice below always
        // comes from getAdConfig().
        LogUtil.d(TAG, config != null ? "Has MintegralVideoInterstitialConfig" : "Don't Has MintegralVideoInterstitialConfig");
        // 1: mute, 2: not mute
        int playVideoMute = getAdConfig().isMuted() ? 1 : 2;
        LogUtil.d(TAG, "Use AdConfig PlayVideoMute");
        // For example, a muted AdConfig gives 1, which is logged as MUTE and then applied to
        // whichever handler performs the load.
        LogUtil.d(TAG, "playVideoMute: " + (playVideoMute == 1 ? "MUTE" : "NOT_MUTE"));
        if (mBidVideoHandler != null) {
            LogUtil.d(TAG, "loadFromBid");
            mBidVideoHandler.playVideoMute(playVideoMute);
            // The token comes from the response stored by headerBidding, so that call must have
            // succeeded first.
            mBidVideoHandler.loadFromBid(mBidResponse.getBidToken());
        } else {
            LogUtil.d(TAG, "load normal");
            mVideoHandler.playVideoMute(playVideoMute);
            mVideoHandler.load();
        }
    }

    @Override
    public boolean isReady() {
        // Bid mode asks isBidReady and plain mode asks isReady, matching the handler created in
        // the constructor.
        return mBidVideoHandler != null ? mBidVideoHandler.isBidReady() : mVideoHandler.isReady();
    }

    @Override
    public void show(Context context) {
        // The Context argument is not used here; each handler shows with the context it was
        // constructed with.
        if (mBidVideoHandler != null) {
            LogUtil.d(TAG, "showFromBid");
            mBidVideoHandler.showFromBid();
        } else {
            LogUtil.d(TAG, "show normal");
            mVideoHandler.show();
        }
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Both notices hand the helper the stored bid response together with the context kept from
        // the constructor.
        MintegralBidHelper.sendWinNotice(mContext, mBidResponse, bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        MintegralBidHelper.sendLossNotice(mContext, mBidResponse, bidLossNotice);
    }

    @Override
    public void destroy() {

    }
}
