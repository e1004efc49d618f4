package com.bytedance.msdk.api.splash;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTSplashAdListener {

    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdDismiss();
}
