package com.mintegral.msdk.mtgbid.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a splash bid request. */
public class SplashBidRequestParams {
    public final String placementId;
    public final String unitId;

    public SplashBidRequestParams(String placementId, String unitId, boolean canSkip, int orientation,
                                  int logoWidth, int logoHeight) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
