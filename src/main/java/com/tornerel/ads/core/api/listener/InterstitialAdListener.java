/*
 * AdListener plus start and completion callbacks for an interstitial's video.
 */
package com.tornerel.ads.core.api.listener;

public interface InterstitialAdListener extends AdListener {

    void onVideoStarted();

    void onVideoCompleted();
}
