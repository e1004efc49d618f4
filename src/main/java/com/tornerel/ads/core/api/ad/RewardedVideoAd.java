/*
 * Delegates loading, readiness, listener and destroy to a RewardedVideoAdapter. When show is
 * called, it fetches the adapter's ready AbstractRewardedVideoAd, sets the scene on it and shows
 * it. Calling isReady first tells whether show will do anything.
 */
package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener;

import ad.adapter.AbstractRewardedVideoAd;
import ads.rewarded.adapter.RewardedVideoAdapter;

/**
 * A rewarded video ad unit as the app uses it: load, then show the ready line item's video.
 */
public class RewardedVideoAd {

    /**
     * What a watched video earns.
     */
    public static class RewardItem {
        /**
         * Both fields are final, so a reward can't change after it is created.
         */
        private final String name;
        private final int amount;

        public RewardItem(String name, int amount) {
            this.name = name;
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            // For example, a reward named coins with amount 5 reads "name: coins, amount: 5".
            return "name: " + name + ", amount: " + amount;
        }
    }

    private final RewardedVideoAdapter mAdUnit;

    public RewardedVideoAd(Context context) {
        mAdUnit = new RewardedVideoAdapter(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnit.setAdUnitId(adUnitId);
    }

    public void setADListener(RewardedVideoAdListener listener) {
        mAdUnit.setAdListener(listener);
    }

    public void loadAd() {
        mAdUnit.loadAd();
    }

    public boolean isReady() {
        return mAdUnit.isReady();
    }

    /**
     * Shows the ready video on the activity for the scene; nothing happens when none is ready.
     */
    public void show(Activity activity, String sceneId) {
        // Null when no line item is ready, in which case nothing is shown.
        AbstractRewardedVideoAd adapter = mAdUnit.getReadyAdapter();
        if (adapter != null) {
            // Set before innerShow, so the show is recorded under this scene.
            adapter.setSceneId(sceneId);
            adapter.innerShow(activity);
        }
    }

    public void destroy() {
        mAdUnit.destroy();
    }
}
