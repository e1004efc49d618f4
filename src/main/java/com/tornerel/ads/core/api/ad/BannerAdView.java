/*
 * A FrameLayout that owns a BannerAdCore. Loading runs through the core, and the app listener is
 * wrapped so that a successful load first moves the core's ad view into this layout. Every other
 * event is passed straight through. destroy clears this layout and then the core.
 */
package com.tornerel.ads.core.api.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.internal.adcore.BannerAdCore;

/**
 * A banner ad unit as a view: when a line item loads, its banner is put in this view, then the
 * app's listener hears of it.
 */
public class BannerAdView extends FrameLayout {

    private final BannerAdCore mAdUnit;

    public BannerAdView(Context context) {
        super(context);
        mAdUnit = new BannerAdCore(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnit.setAdUnitId(adUnitId);
    }

    /**
     * Passing null clears the core's listener, so later events go nowhere. Note that without a
     * listener, loaded ads are also not attached.
     */
    public void setADListener(final AdListener listener) {
        if (listener == null) {
            mAdUnit.setAdListener((AdListener) null);
            return;
        }
        mAdUnit.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(ILineItem lineItem) {
                // The view is attached before the app hears onAdLoaded, so the listener can
                // measure or show this layout right away.
                showAdView();
                listener.onAdLoaded(lineItem);
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                listener.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                listener.onAdShown(lineItem);
            }

            @Override
            public void onAdClicked(ILineItem lineItem) {
                listener.onAdClicked(lineItem);
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                listener.onAdClosed(lineItem);
            }
        });
    }

    private void showAdView() {
        View adView = mAdUnit.getAdView();
        // Skips the step when this layout already holds the view, so repeat loads of the same view
        // don't re-add it.
        if (adView != null && adView.getParent() != this) {
            removeAllViews();
            // A view can have only one parent, and adding one that still has a parent throws. So
            // it is detached from any other holder first.
            ViewUtil.removeFromParent(adView);
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void loadAd() {
        mAdUnit.loadAd();
    }

    public void destroy() {
        // Views are removed before the core is destroyed, so no destroyed ad view stays in the
        // hierarchy.
        removeAllViews();
        mAdUnit.destroy();
    }
}
