package com.mintegral.msdk.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): the callbacks the adapters implement. */
public interface BannerAdListener {

    void onLoadFailed(String msg);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();

    void onCloseBanner();
}
