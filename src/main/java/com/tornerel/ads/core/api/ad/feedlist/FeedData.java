/*
 * Feed content that extends AdContentInfo with one int, the ad mode, kept by a plain getter and
 * setter and 0 until set.
 */
package com.tornerel.ads.core.api.ad.feedlist;

import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * Content of one feed; the ad mode says which of the network's formats was used.
 */
public class FeedData extends AdContentInfo {

    private int adMode;

    public int getAdMode() {
        return adMode;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }
}
