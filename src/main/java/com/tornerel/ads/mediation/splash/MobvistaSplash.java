/*
 * Adapts the network's splash SDK to the CustomSplash contract. The constructor sets up the SDK
 * from server extras, reads the placement and ad unit IDs, and creates a BidManager only for
 * header-bidding line items. headerBidding stores the returned bid response. loadAd then creates
 * the splash handler once, routes its load and show callbacks to the splash listener, and preloads
 * by bid token when a bid response exists, otherwise by a plain preload. isReady and getAdView
 * make the same token-or-plain choice and use the handler, so loadAd must run before either.
 */
package com.tornerel.ads.mediation.splash;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.mtgbid.out.SplashBidRequestParams;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomSplash;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.MintegralBidHelper;
import com.tornerel.ads.mediation.helper.MintegralHelper;

import app.log.LogMessages;

public class MobvistaSplash extends CustomSplash {

    public Context mContext;
    public MTGSplashHandler mSplashHandler;
    public BidManager mBidManager;
    /**
     * This is set only by a successful headerBidding call; while it is non-null, preload,
     * readiness and show all go through its bid token.
     */
    public BidResponsed mBidResponse;
    public String mPlacementId;
    public String mAdUnitId;
    public ILineItem mLineItem;

    public MobvistaSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        MintegralHelper.init(context, lineItem.getServerExtras());
        this.mContext = context.getApplicationContext();
        this.mLineItem = lineItem;
        mPlacementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
        mAdUnitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());

        // Only header-bidding items get a BidManager; headerBidding passes it straight to the
        // helper.
        if (lineItem.isHeaderBidding()) {
            SplashBidRequestParams params = new SplashBidRequestParams(mPlacementId, mAdUnitId, true, 2, 30, 30);
            mBidManager = new BidManager(params);
        }
    }

    @Override
    public void setTag() {
        TAG = "MintegralSplash";
    }

    @Override
    public void destroy() {
        // The handler is created only in loadAd, so it may still be null here.
        if (mSplashHandler != null) {
            mSplashHandler.onDestroy();
        }
    }

    @Override
    public View getAdView() {
        if (mBidResponse != null) {
            // Shows into the container supplied by the base class and then returns that same
            // container.
            mSplashHandler.show(getContainer(), mBidResponse.getBidToken());
        } else {
            mSplashHandler.show(getContainer());
        }
        return getContainer();
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }

    @Override
    public void headerBidding() {
        // The success callback only records the bid; reporting to the header-bidding listener is
        // left to the helper.
        MintegralBidHelper.doHeaderBidding(mBidManager, getHeaderBiddingListener(), new MintegralBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(BidResponsed bidInfo) {
                mBidResponse = bidInfo;
            }
        });
    }

    @Override
    public boolean isReady() {
        if (mBidResponse != null) {
            return mSplashHandler.isReady(mBidResponse.getBidToken());
        } else {
            return mSplashHandler.isReady();
        }
    }

    @Override
    public void loadAd() {
        // initSplashHandler creates the handler only once, so later loads reuse the same handler
        // and listeners.
        initSplashHandler();
        if (mBidResponse != null) {
            // A token preload must pair with the token forms of isReady and show, which check the
            // same field.
            mSplashHandler.preLoadByToken(mBidResponse.getBidToken());
        } else {
            mSplashHandler.preLoad();
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        MintegralBidHelper.sendLossNotice(mContext, mBidResponse, bidLossNotice);
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        MintegralBidHelper.sendWinNotice(mContext, mBidResponse, bidWinNotice);
    }

    @Override
    public String getMediationVersion() {
        return "10.9.02.1";
    }

    private void initSplashHandler() {
        if (mSplashHandler == null) {
            mSplashHandler = new MTGSplashHandler(mPlacementId, mAdUnitId);
            // Integer division turns the millisecond timeout into whole seconds: 5000 gives 5,
            // 1500 gives 1, and anything under 1000 gives 0.
            mSplashHandler.setLoadTimeOut(mLineItem.getRequestTimeOut() / 1000);
            mSplashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
                @Override
                public void onLoadSuccessed(int reqType) {
                    String type = "Unknown";
                    // The request type is only mapped for logging; onAdLoaded fires for every
                    // value.
                    switch (reqType) {
                        case 1:
                            type = "preLoad()";
                            break;
                        case 2:
                            type = "loadAndShow()";
                            break;
                    }
                    LogMessages.logDebugTagged("onLoadSuccessed, reqType: ", type, TAG);
                    getSplashAdListener().onAdLoaded();
                }

                @Override
                public void onLoadFailed(String msg, int reqType) {
                    LogUtil.d(TAG, "onLoadFailed, msg: " + msg + ", reqType: " + reqType);
                    // Load failures reach the listener as an internal error with the SDK's message
                    // appended.
                    getSplashAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(msg));
                }
            });

            mSplashHandler.setSplashShowListener(new MTGSplashShowListener() {
                @Override
                public void onShowSuccessed() {
                    LogUtil.d(TAG, "onShowSuccessed");
                    getSplashAdListener().onAdShown();
                }

                @Override
                public void onShowFailed(String msg) {
                    LogMessages.logDebugTagged("onShowFailed: ", msg, TAG);
                    // A show failure is reported as a close, so the listener still sees the ad
                    // end.
                    getSplashAdListener().onAdClosed();
                }

                @Override
                public void onAdClicked() {
                    getSplashAdListener().onAdClicked();
                }

                @Override
                public void onDismiss(int dismissType) {
                    String type = "Unknown";
                    switch (dismissType) {
                        case 1:
                            type = "User click skip";
                            break;
                        case 2:
                            type = "Countdown finish";
                            break;
                        case 3:
                            type = "User click ad";
                            break;
                    }
                    LogUtil.d(TAG, "onDismiss: " + dismissType + ", " + type);
                    // Only dismiss type 1 also reports onAdSkipped; every dismissal, including
                    // countdown end and ad click, then reports onAdClosed.
                    if (dismissType == 1) {
                        getSplashAdListener().onAdSkipped();
                    }
                    getSplashAdListener().onAdClosed();
                }

                @Override
                public void onAdTick(long millisUntilFinished) {
                    // Countdown ticks are logged only and never forwarded to the listener.
                    LogUtil.d(TAG, "onAdTick: " + millisUntilFinished + "ms");
                }
            });
        }
    }
}
