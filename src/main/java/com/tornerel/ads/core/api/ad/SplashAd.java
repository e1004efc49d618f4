/*
 * Wraps a SplashMediator: the unit id, listener and container are set on it, then loadAd starts it
 * and destroy releases it. Setup order matters because the container has to be on the mediator
 * before loading.
 */
package com.tornerel.ads.core.api.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.listener.newapi.SplashAdListener;

import ads.rewarded.adapter.SplashMediator;

/**
 * A splash ad unit as the app uses it: the loaded splash shows itself in the container.
 */
public class SplashAd {

    private final SplashMediator mAdUnit;
    private String mBottomTitle;
    private String mBottomDescription;

    public SplashAd(Context context) {
        mAdUnit = new SplashMediator(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnit.setAdUnitId(adUnitId);
    }

    public void setADListener(SplashAdListener listener) {
        mAdUnit.setAdListener(listener);
    }

    /**
     * Must be set before loadAd(): each line item shows in it.
     */
    public void setContainer(ViewGroup container) {
        // Written straight into the mediator's field, so a later call replaces the container for
        // any load that follows.
        mAdUnit.container = container;
    }

    /**
     * The app's title and description for the area under the splash.
     */
    public void setBottomText(String title, String description) {
        // Both values are kept only in this object.
        mBottomTitle = title;
        mBottomDescription = description;
    }

    public void loadAd() {
        mAdUnit.loadAd();
    }

    public void destroy() {
        mAdUnit.destroy();
    }
}
