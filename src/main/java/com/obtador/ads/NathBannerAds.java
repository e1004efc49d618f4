/*
 * Pairs a banner ad's view with its AdSize, so a caller can lay the view out at the banner's dp
 * width and height. Both are fixed when the object is built.
 */
package com.obtador.ads;

import android.view.View;

import com.obtador.ads.core.AdSize;

/**
 * A banner ad: its view and its size in dp.
 */
public class NathBannerAds {
    public final View adView;
    public final AdSize adSize;

    public NathBannerAds(View adView, AdSize adSize) {
        this.adView = adView;
        this.adSize = adSize;
    }

    public View getAdView() {
        return adView;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
