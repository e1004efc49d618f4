/*
 * Presents interstitial ads through InterstitialAdProvider instances, relying on the inherited
 * load-and-show flow. setProviderCallback attaches a callback that forwards error, load, click and
 * close events into the presenter's listener, which the base class uses for fallback, state and
 * event reporting. showProvider checks the show policy and the provider type, asks the provider to
 * show, then saves the current wall-clock time in the interstitial_ad_last_show_time preference.
 */
package ad.presenter;

import android.content.Context;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.ads.config.AdConfigHost;

import ads.core.AdShowPolicy;
import ads.provider.AdProvider;
import ads.provider.InterstitialAdProvider;
import ads.provider.listener.RewardedListener;
import ads.presenter.listener.AdListener2;

import app.ads.model.AdPresenterEntity;

public class InterstitialPresenter extends LoadAndShowAdPresenter<AdListener2> {
    public static final ThinkLog LOG14 = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Callback attached to the provider being loaded; cleared on destroy.
     */
    public RewardedListener providerCallback;

    public InterstitialPresenter(Context context, AdPresenterEntity presentType, AdProvider[] adProviders) {
        super(context, presentType, adProviders);
    }

    @Override
    public void destroy(final Context context) {
        this.providerCallback = null;
        super.destroy(context);
    }

    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        // Uses isSupportedProvider, so the accepted type is defined in one place for both callback
        // setup and showing.
        if (!isSupportedProvider(adProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, adProvider: ", adProvider, LOG14);
            return false;
        }

        this.providerCallback = new RewardedListener() {
            @Override
            public void onError(final String message) {
                LOG14.debug(InterstitialPresenter.this.presenterType + " failed to load");
                if(InterstitialPresenter.this.listener != null) {
                    InterstitialPresenter.this.listener.onAdFailedToLoad(message);
                }
            }

            @Override
            public void onAdLoaded() {
                LOG14.debug(InterstitialPresenter.this.presenterType + " loaded");
                if(InterstitialPresenter.this.listener != null) {
                    InterstitialPresenter.this.listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                LOG14.debug(InterstitialPresenter.this.presenterType + " clicked");
                if(InterstitialPresenter.this.listener != null) {
                    InterstitialPresenter.this.listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                LOG14.debug(InterstitialPresenter.this.presenterType + " closed");

                // Closing is forwarded here, unlike in the feed presenters' callbacks; the base
                // listener passes it on to the outside callback and the global listeners.
                if(InterstitialPresenter.this.listener != null) {
                    InterstitialPresenter.this.listener.onAdClosed();
                }
            }

        };

        final InterstitialAdProvider provider = (InterstitialAdProvider) adProvider; // cast adProvider to interstitial ad provider
        provider.setCallback(this.providerCallback);
        return true;
    }

    @Override
    public boolean isSupportedProvider(final AdProvider adProvider) {
        return adProvider instanceof InterstitialAdProvider;
    }

    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        // A declined show returns before the type check and before the timestamp is saved.
        if (!AdShowPolicy.shouldShowOnShow(this.presenterType)) {
            return;
        }

        if (!isSupportedProvider(adProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, adProvider: ", adProvider, LOG14);
            return;
        }

        final InterstitialAdProvider provider = (InterstitialAdProvider) adProvider; // cast adProvider to interstitial ad provider
        provider.show(context);

        // Saved as soon as show has been requested, whether or not a shown event follows; the base
        // listener separately records ad_last_show_time on the shown event.
        AdConfigHost.putLongPref(context, "interstitial_ad_last_show_time", System.currentTimeMillis());
    }
}
