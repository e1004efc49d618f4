package com.mintegral.msdk.interstitialvideo.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): the callbacks the adapters implement. */
public interface InterstitialVideoListener {

    void onLoadSuccess(String unitId, String placementId);

    void onVideoLoadSuccess(String unitId, String placementId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String error);

    void onVideoAdClicked(String unitId, String placementId);

    void onVideoComplete(String unitId, String placementId);

    void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus);

    void onEndcardShow(String unitId, String placementId);
}
