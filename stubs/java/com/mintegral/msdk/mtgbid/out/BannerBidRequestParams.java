package com.mintegral.msdk.mtgbid.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a banner bid request. */
public class BannerBidRequestParams {
    public final String placementId;
    public final String unitId;

    /**
     * Width and height are dropped in this stub; Mintegral sends them with the bid.
     */
    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
