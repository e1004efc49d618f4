/*
 * Implemented by the app; a failure comes with an AdError, while the other four callbacks carry no
 * data.
 */
package com.tornerel.ads.core.api.listener;

/**
 * Load and show callbacks of one ad.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
