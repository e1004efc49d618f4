/*
 * Presents video ads in a feed by loading FeedsVideoAdProvider instances into a host ViewGroup
 * that the caller assigns to container before loading. loadProvider rejects other provider types
 * and passes the container along, setProviderCallback attaches a ClosableAdListener that relays
 * error, load and click events into the presenter's listener, and showProvider shows the provider
 * once the show policy allows it. The base class uses the relayed events for fallback between
 * providers, load state and reporting.
 */
package ad.presenter;

import android.content.Context;
import android.view.ViewGroup;

import app.log.LogMessages;
import app.core.ThinkLog;

import ads.core.AdShowPolicy;
import ads.provider.AdProvider;
import ads.provider.FeedsVideoAdProvider;
import ads.provider.listener.ClosableAdListener;
import ads.presenter.listener.AdListener2;

import app.ads.model.AdPresenterEntity;

public class FeedsVideoPresenter extends LoadAndShowAdPresenter<AdListener2> {
    public static final ThinkLog LOG13 = ThinkLog.forTag("FeedsVideoAdPresenter");

    /**
     * Host view passed to each provider at load time; cleared on destroy.
     */
    public ViewGroup container;
    /**
     * Relay from the provider to listener; built again for every provider tried.
     */
    public ClosableAdListener providerCallback;

    public FeedsVideoPresenter(Context context, AdPresenterEntity presenterType, AdProvider[] adProviders) {
        super(context, presenterType, adProviders);
        LOG13.debug("==> FeedsVideoAdPresenter");
    }

    @Override
    public final void loadProvider(Context context, AdProvider adProvider) {
        LOG13.debug("");
        // Rejection makes the base listener advance to the next provider or, in single-provider
        // mode, fail the load.
        if (!(adProvider instanceof FeedsVideoAdProvider)) {
            LogMessages.logConcat("adsProvider is not valid: ", adProvider, LOG13);
            if (this.listener != null) {
                this.listener.onAdRejected();
            }
            return;
        }
        FeedsVideoAdProvider feedsVideoAdProvider = (FeedsVideoAdProvider) adProvider;
        // Copied at load time, so the container must already be set when loading starts.
        feedsVideoAdProvider.container = this.container;

        adProvider.load(context);
    }

    @Override
    public void destroy(final Context context) {
        LOG13.debug("destroy");
        this.providerCallback = null;
        // Dropped with the callback so the destroyed presenter holds neither the view nor the
        // relay.
        this.container = null;
        super.destroy(context);
    }

    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        if (!(adProvider instanceof FeedsVideoAdProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, cancel setAdProviderCallback. AdProvider: ", adProvider, LOG13);
            return false;
        }

        LOG13.debug("Recognized adProvider: " + "FeedsVideoAdPresenter");
        this.providerCallback = new ClosableAdListener() {
            @Override
            public void onError(final String message) {
                LOG13.debug(FeedsVideoPresenter.this.presenterType + " failed to load");
                // Skipped once destroy has cleared the listener, so late provider events have no
                // effect.
                if(FeedsVideoPresenter.this.listener != null) {
                    FeedsVideoPresenter.this.listener.onAdFailedToLoad(message);
                }
            }

            @Override
            public void onAdLoaded() {
                LOG13.debug(FeedsVideoPresenter.this.presenterType + " loaded");
                if(FeedsVideoPresenter.this.listener != null) {
                    FeedsVideoPresenter.this.listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                LOG13.debug(FeedsVideoPresenter.this.presenterType + " onAdClicked");
                if(FeedsVideoPresenter.this.listener != null) {
                    FeedsVideoPresenter.this.listener.onAdClicked();
                }
            }

        };

        FeedsVideoAdProvider provider = (FeedsVideoAdProvider) adProvider;
        provider.setCallback(this.providerCallback);
        return true;
    }

    @Override
    public boolean isSupportedProvider(final AdProvider adProvider) {
        return adProvider instanceof FeedsVideoAdProvider;
    }

    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        // The show policy is consulted first; a declined show leaves the provider untouched.
        if (!AdShowPolicy.shouldShowOnShow(this.presenterType)) {
            return;
        }

        if (!(adProvider instanceof FeedsVideoAdProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, cancel showAd. AdProvider: ", adProvider, LOG13);
            return;
        }

        final FeedsVideoAdProvider provider = (FeedsVideoAdProvider) adProvider; // cast adProvider to feeds video ad provider
        provider.show(context);
    }

}
