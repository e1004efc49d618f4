package com.bytedance.msdk.api.fullVideo;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTFullVideoAdListener {

    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
