/*
 * Presents feed ads by loading FeedsAdProvider instances into a host ViewGroup. The container
 * field must be set before a load, because loadProvider copies it onto the provider at that
 * moment. setProviderCallback installs a listener that forwards error, load and click events into
 * the presenter's listener, which handles fallback and bookkeeping in the base class. showProvider
 * asks the provider to show once the show policy allows it.
 */
package ad.presenter;

import android.content.Context;
import android.view.ViewGroup;

import app.log.LogMessages;
import app.core.ThinkLog;

import ads.core.AdShowPolicy;
import ads.provider.AdProvider;
import ads.provider.FeedsAdProvider;
import ads.provider.listener.InterstitialListener2;
import ads.presenter.listener.AdListener2;

import app.ads.model.AdPresenterEntity;

public class FeedsPresenter extends LoadAndShowAdPresenter<AdListener2> {
    public static final ThinkLog LOG12 = ThinkLog.forTag("FeedsAdPresenter");
    /**
     * Host view for the ad; copied to each provider when it is loaded and cleared on destroy.
     */
    public ViewGroup container;

    /**
     * Forwards provider events to listener; replaced for each provider tried and dropped on
     * destroy.
     */
    public InterstitialListener2 providerCallback;

    public FeedsPresenter(Context context, AdPresenterEntity presenterType, AdProvider[] adProviders) {
        super(context, presenterType, adProviders);
        LOG12.debug("==> FeedsAdPresenter");
    }

    @Override
    public final void loadProvider(Context context, AdProvider adProvider) {
        LOG12.debug("");
        // A wrong provider type is reported as a rejection, which the base listener turns into a
        // fallback to the next provider or, in single-provider mode, a failure.
        if (!(adProvider instanceof FeedsAdProvider)) {
            LogMessages.logConcat("adsProvider is not valid: ", adProvider, LOG12);
            if (this.listener != null) {
                this.listener.onAdRejected();
            }
            return;
        }
        FeedsAdProvider feedsAdProvider = (FeedsAdProvider) adProvider;
        // Hands over the current container; changing container later does not reach a provider
        // that is already loading.
        feedsAdProvider.container = this.container;

        adProvider.load(context);
    }

    @Override
    public void destroy(final Context context) {
        LOG12.debug("destroy");
        this.providerCallback = null;
        // Released together with the callback, so the presenter no longer holds the view.
        this.container = null;
        super.destroy(context);
    }

    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        if (!(adProvider instanceof FeedsAdProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, cancel setAdProviderCallback. AdProvider: ", adProvider, LOG12);
            return false;
        }

        LOG12.debug("Recognized adProvider: " + "FeedsAdPresenter");
        this.providerCallback = new InterstitialListener2() {
            @Override
            public void onError(final String message) {
                LOG12.debug(FeedsPresenter.this.presenterType + " failed to load");
                // Null after destroy, so events that arrive late are dropped.
                if(FeedsPresenter.this.listener != null) {
                    FeedsPresenter.this.listener.onAdFailedToLoad(message);
                }
            }

            @Override
            public void onAdLoaded() {
                LOG12.debug(FeedsPresenter.this.presenterType + " loaded");
                if(FeedsPresenter.this.listener != null) {
                    FeedsPresenter.this.listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                LOG12.debug(FeedsPresenter.this.presenterType + " onAdClicked");
                if(FeedsPresenter.this.listener != null) {
                    FeedsPresenter.this.listener.onAdClicked();
                }
            }

        };

        FeedsAdProvider provider = (FeedsAdProvider) adProvider;
        provider.setCallback(this.providerCallback);
        return true;
    }

    @Override
    public boolean isSupportedProvider(final AdProvider adProvider) {
        return adProvider instanceof FeedsAdProvider;
    }

    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        // When the show policy declines, nothing happens, not even logging.
        if (!AdShowPolicy.shouldShowOnShow(this.presenterType)) {
            return;
        }

        if (!(adProvider instanceof FeedsAdProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, cancel showAd. AdProvider: ", adProvider, LOG12);
            return;
        }

        final FeedsAdProvider provider = (FeedsAdProvider) adProvider; // cast adProvider to feeds ad provider
        provider.show(context);
    }

}
