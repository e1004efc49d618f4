/*
 * Interstitial callbacks that add video start and video completion, each for the line item that
 * served the ad.
 */
package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.model.ILineItem;

public interface InterstitialAdListener extends AdListener {

    void onVideoStarted(ILineItem lineItem);

    void onVideoCompleted(ILineItem lineItem);
}
