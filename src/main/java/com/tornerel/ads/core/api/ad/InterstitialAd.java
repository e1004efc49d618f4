/*
 * Delegates loading, readiness, listener and destroy to an InterstitialLoader. When show is
 * called, it asks the loader for its ready InterstitialAdapter and shows through that adapter.
 */
package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.newapi.AdListener;

import ad.adapter.InterstitialAdapter;
import ads.rewarded.adapter.InterstitialLoader;

/**
 * An interstitial ad unit as the app uses it: load, then show the ready line item's ad.
 */
public class InterstitialAd {

    private final InterstitialLoader mAdUnit;

    public InterstitialAd(Context context) {
        mAdUnit = new InterstitialLoader(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnit.setAdUnitId(adUnitId);
    }

    public void setADListener(AdListener listener) {
        mAdUnit.setAdListener(listener);
    }

    public void loadAd() {
        mAdUnit.loadAd();
    }

    public boolean isReady() {
        return mAdUnit.isReady();
    }

    /**
     * Shows the ready ad on the activity for the scene; nothing happens when none is ready.
     */
    public void show(Activity activity, String sceneId) {
        // Null means no line item has loaded yet, so the call has no effect.
        InterstitialAdapter adapter = mAdUnit.getReadyAdapter();
        if (adapter != null) {
            // The scene is set before innerShow, so the adapter already has it when the ad shows.
            adapter.setSceneId(sceneId);
            adapter.innerShow(activity);
        }
    }

    public void destroy() {
        mAdUnit.destroy();
    }
}
