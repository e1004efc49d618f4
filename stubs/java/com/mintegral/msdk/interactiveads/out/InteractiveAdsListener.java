package com.mintegral.msdk.interactiveads.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): the callbacks the adapters implement. */
public interface InteractiveAdsListener {

    void onInteractivelLoadSuccess(int resType);

    void onInterActiveMaterialLoadSuccess();

    void onInteractiveLoadFail(String errorMsg);

    void onInteractiveShowSuccess();

    void onInteractiveShowFail(String errorMsg);

    void onInteractiveClosed();

    void onInteractiveAdClick();

    void onInteractivePlayingComplete(boolean isComplete);
}
