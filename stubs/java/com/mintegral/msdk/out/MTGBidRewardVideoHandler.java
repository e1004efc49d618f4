package com.mintegral.msdk.out;

import android.content.Context;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a rewarded video loaded from a bid. */
public class MTGBidRewardVideoHandler extends MTGRewardVideoHandler {

    public MTGBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    /**
     * The bid token is ignored; this loads the placeholder just as load() does.
     */
    public void loadFromBid(String bidToken) {
        load();
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid(String rewardId) {
        show(rewardId);
    }
}
