/*
 * Loads splash ads by giving a BannerAdProvider2 this presenter's container view and asking it to
 * load. Any other provider type is rejected through the listener's onAdRejected.
 * setProviderCallback wraps provider events in a listener that forwards click, close, error and
 * load to the presenter listener. The container must be assigned before loadProvider runs, because
 * its current value is copied into the provider at that moment. destroy clears both the listener
 * and the container before base teardown.
 */
package ad.presenter;

import android.content.Context;
import android.view.ViewGroup;

import app.core.ThinkLog;
import app.ads.model.AdPresenterEntity;
import ads.presenter.listener.AdListener2;
import ads.provider.AdProvider;
import ads.provider.BannerAdProvider2;
import ads.provider.listener.BannerAdListenerBase;
import app.log.LogMessages;

public class SplashPresenter extends BaseAdPresenter<AdListener2> {
    public static final ThinkLog LOG = ThinkLog.forTag("SplashAdPresenter");
    public BannerAdListenerBase adCallback;
    /**
     * View the splash ad renders into. It is copied into the provider at load time, so a later
     * change does not reach a provider that is already loading.
     */
    public ViewGroup container;
    public long timeoutMillis = 2000;

    public SplashPresenter(Context context, AdPresenterEntity entity, AdProvider[] adProviders) {
        super(context, entity, adProviders);
    }

    /**
     * The container is set before load so the provider has its target view when loading starts.
     * Any other provider type is logged and rejected, and load is never called.
     */
    @Override
    public final void loadProvider(Context context, AdProvider adProvider) {
        if (adProvider instanceof BannerAdProvider2) {
            BannerAdProvider2 bannerAdProvider = (BannerAdProvider2) adProvider;
            bannerAdProvider.containerView = this.container;
            bannerAdProvider.load(context);
            return;
        }
        LogMessages.logConcat("adsProvider is not valid: ", adProvider, LOG);
        AdPresenterListener adPresenterListener = this.listener;
        if (adPresenterListener != null) {
            adPresenterListener.onAdRejected();
        }
    }

    @Override
    public void destroy(Context context) {
        LOG.debug("destroy");
        this.adCallback = null;
        // Releases the view so the presenter does not keep the container after destroy.
        this.container = null;
        super.destroy(context);
    }

    /**
     * A wrong provider type returns false and leaves adCallback unchanged, as in the rewarded
     * presenter.
     */
    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        if (!(adProvider instanceof BannerAdProvider2)) {
            LOG.error("Unrecognized ad provider: " + adProvider);
            return false;
        }
        this.adCallback = new BannerAdListenerBase() {

            @Override
            public void onAdClicked() {
                SplashPresenter.LOG.debug(LogMessages.startBuilder("onAdClicked, presenter").append(SplashPresenter.this.presenterType).toString());
                AdPresenterListener adPresenterListener = SplashPresenter.this.listener;
                if (adPresenterListener != null) {
                    adPresenterListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                SplashPresenter.LOG.debug(LogMessages.startBuilder("onAdClosed, presenter").append(SplashPresenter.this.presenterType).toString());
                AdPresenterListener adPresenterListener = SplashPresenter.this.listener;
                if (adPresenterListener != null) {
                    adPresenterListener.onAdClosed();
                }
            }

            @Override
            public void onError(String str) {
                // Unlike the other events, this one logs at error level and names the provider's
                // ad unit, taken from the enclosing method's parameter.
                SplashPresenter.LOG.error(LogMessages.startBuilder("onAdFailedToLoad, presenter: ").append(SplashPresenter.this.presenterType).append(", provider: ").append(adProvider.getAdUnit()).toString());
                AdPresenterListener adPresenterListener = SplashPresenter.this.listener;
                if (adPresenterListener != null) {
                    adPresenterListener.onAdFailedToLoad(str);
                }
            }

            @Override
            public void onAdLoaded() {
                SplashPresenter.LOG.debug(LogMessages.startBuilder("onAdLoaded, presenter").append(SplashPresenter.this.presenterType).toString());
                AdPresenterListener adPresenterListener = SplashPresenter.this.listener;
                if (adPresenterListener != null) {
                    adPresenterListener.onAdLoaded();
                }
            }
        };
        ((BannerAdProvider2) adProvider).setCallback(this.adCallback);
        return true;
    }
}
