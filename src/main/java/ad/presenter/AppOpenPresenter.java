/*
 * Presents app-open ads by driving AppOpenAdProvider instances through the load-and-show flow it
 * inherits. When a provider is tried, setProviderCallback installs a listener on it that forwards
 * error, load and click events into the presenter's listener, which then drives fallback, state
 * and tracking in the base class. showProvider checks the show policy and then the provider type
 * before asking the provider to show itself.
 */
package ad.presenter;

import android.content.Context;

import app.log.LogMessages;
import app.core.ThinkLog;

import ads.core.AdShowPolicy;
import ads.provider.AdProvider;
import ads.provider.AppOpenAdProvider;
import ads.provider.listener.SplashAdListener2;
import ads.presenter.listener.AdListener2;

import app.ads.model.AdPresenterEntity;

public class AppOpenPresenter extends LoadAndShowAdPresenter<AdListener2> {
    public static final ThinkLog LOG11 = ThinkLog.forTag("AppOpenAdPresenter");

    /**
     * Callback on the provider currently being tried; rebuilt each time a provider is set up and
     * dropped on destroy.
     */
    public SplashAdListener2 providerCallback;

    public AppOpenPresenter(Context context, AdPresenterEntity presentType, AdProvider[] adProviders) {
        super(context, presentType, adProviders);
    }

    @Override
    public void destroy(final Context context) {
        this.providerCallback = null;
        super.destroy(context);
    }

    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        // Returning false makes the base class fail the load in single-provider mode, or move to
        // the next provider otherwise.
        if (!(adProvider instanceof AppOpenAdProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, adProvider: ", adProvider, LOG11);
            return false;
        }

        this.providerCallback = new SplashAdListener2() {
            @Override
            public void onError(final String message) {
                LOG11.debug(AppOpenPresenter.this.presenterType + " failed to load");
                // The presenter listener is null after destroy, so provider events that arrive
                // late are ignored.
                if(AppOpenPresenter.this.listener != null) {
                    AppOpenPresenter.this.listener.onAdFailedToLoad(message);
                }
            }

            @Override
            public void onAdLoaded() {
                LOG11.debug(AppOpenPresenter.this.presenterType + " loaded");
                if(AppOpenPresenter.this.listener != null) {
                    AppOpenPresenter.this.listener.onAdLoaded();
                }
            }

            @Override public void onAdClicked() {
                LOG11.debug(AppOpenPresenter.this.presenterType + " clicked");
                if(AppOpenPresenter.this.listener != null) {
                    AppOpenPresenter.this.listener.onAdClicked();
                }
            }

        };

        final AppOpenAdProvider provider = (AppOpenAdProvider) adProvider; // cast adProvider to app open ad provider
        provider.setCallback(this.providerCallback);
        return true;
    }

    @Override
    public boolean isSupportedProvider(final AdProvider adProvider) {
        return adProvider instanceof AppOpenAdProvider;
    }

    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        // A declined show returns before the type check, so nothing is logged or shown.
        if (!AdShowPolicy.shouldShowOnShow(this.presenterType)) {
            return;
        }

        if (!(adProvider instanceof AppOpenAdProvider)) {
            LogMessages.logConcat("Unrecognized adProvider, adProvider: ", adProvider, LOG11);
            return;
        }

        final AppOpenAdProvider provider = (AppOpenAdProvider) adProvider; // cast adProvider to app open ad provider
        provider.show(context);
    }
}
