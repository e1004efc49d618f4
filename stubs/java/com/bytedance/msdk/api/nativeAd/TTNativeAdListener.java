package com.bytedance.msdk.api.nativeAd;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTNativeAdListener {

    void onAdClick();

    void onAdShow();
}
