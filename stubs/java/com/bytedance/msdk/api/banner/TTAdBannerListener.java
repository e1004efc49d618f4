package com.bytedance.msdk.api.banner;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTAdBannerListener {

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdClicked();

    void onAdShow();
}
