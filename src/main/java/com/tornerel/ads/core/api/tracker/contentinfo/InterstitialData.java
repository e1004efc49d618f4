/*
 * Interstitial content that adds an ad mode integer to the shared fields; the mode is 0 until an
 * adapter sets it.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * Content of an interstitial ad; the ad mode says which of the network's formats was used.
 */
public class InterstitialData extends AdContentInfo {

    private int adMode;

    public int getAdMode() {
        return adMode;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }
}
