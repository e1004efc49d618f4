package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a video interstitial loaded from a bid. */
public class MTGBidInterstitialVideoHandler extends MTGInterstitialVideoHandler {

    public MTGBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    /**
     * The token is ignored here; Mintegral loads the ad that the bid token names.
     */
    public void loadFromBid(String bidToken) {
        load();
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
