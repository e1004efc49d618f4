/*
 * Reacts to interstitial presenter callbacks for one delegate. Load, show and click are ignored,
 * while error and close both destroy the delegate's presenter with its context and clear the
 * field, so isAdLoaded then returns false and show does nothing.
 */
package app.ads.delegate;

import ads.presenter.listener.AdListener2;

public class InterstitialAdListener2 implements AdListener2 {

    public final InterstitialAdDelegate delegate;

    public InterstitialAdListener2(InterstitialAdDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdLoaded(String adPresenterStr) {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdError() {
        // Destroy has to come before clearing, because the delegate's field is the only reference
        // used here to reach the presenter.
        delegate.adPresenter.destroy(delegate.context);
        delegate.adPresenter = null;
    }

    @Override
    public void onAdClosed() {
        // Same teardown as onAdError; if both fire, the second call dereferences a null
        // presenter.
        delegate.adPresenter.destroy(delegate.context);
        delegate.adPresenter = null;
    }
}
