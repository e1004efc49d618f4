package com.mintegral.msdk.mtgbid.out;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the Mintegral SDK (com.mintegral.msdk): a bid answers on the main looper with the
 * stand-in price, or fails when the test made Mintegral loads fail.
 */
public class BidManager {

    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public BidManager(SplashBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    listener.onFailed("no bid");
                } else {
                    listener.onSuccessed(new BidResponsed(PlaceholderAds.BID_PRICE, "token_" + unitId));
                }
            }
        });
    }
}
