/*
 * Holds a context, a placement name and an interstitial presenter, and shows the ad only when a
 * presenter exists and reports itself loaded. The presenter field is public and set from outside.
 * The listener in this package destroys and clears it on close or error, so after each shown ad
 * the delegate falls back to having no presenter.
 */
package app.ads.delegate;

import android.content.Context;

import app.core.ThinkLog;
import ad.presenter.InterstitialPresenter;

public class InterstitialAdDelegate {

    public Context context;
    public String placementName;

    public InterstitialPresenter adPresenter;

    public ThinkLog logger = ThinkLog.forTag("InterstitialAdDelegate");

    public InterstitialAdDelegate(Context context, String placementName) {
        this.context = context;
        this.placementName = placementName;
    }

    /**
     * False when no presenter is attached, so callers need no null check before asking.
     */
    public boolean isAdLoaded() {
        return adPresenter != null && adPresenter.isLoaded();
    }

    public void show() {

        // Both guards return after a debug log, so calling show() when nothing is ready does
        // nothing and raises no error.
        if (adPresenter == null) {
            logger.debug("");
            return;
        }

        if (!adPresenter.isLoaded()) {
            logger.debug("Not loaded. Cancel show, adPresenter: " + adPresenter);
            return;
        }

        logger.debug("show, adPresenterStr: " + placementName);

        adPresenter.showAd(context);
    }
}
