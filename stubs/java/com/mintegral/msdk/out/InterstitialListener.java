package com.mintegral.msdk.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): the callbacks the adapters implement. */
public interface InterstitialListener {

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String msg);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String msg);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
