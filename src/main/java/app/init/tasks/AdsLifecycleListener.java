/*
 * Ad event listener added to the global listener group during ad setup. It receives the entity for
 * each request, load, show, click, close and error event, and every handler here has an empty
 * body.
 */
package app.init.tasks;

import ads.core.AdEventListener;
import app.ads.model.AdPresenterEntity;

public class AdsLifecycleListener implements AdEventListener {

    public AdsLifecycleListener(AdsRemoteConfigInitializer callback) {
    }

    @Override
    public void onAdRequested(AdPresenterEntity entry) {

    }

    @Override
    public void onAdLoaded(AdPresenterEntity entry) {
    }

    @Override
    public void onAdShown(AdPresenterEntity entry) {
    }

    @Override
    public void onAdClicked(AdPresenterEntity entry) {
    }

    @Override
    public void onAdClosed(AdPresenterEntity entry) {
    }

    @Override
    public void onAdError(AdPresenterEntity entry) {
    }
}
