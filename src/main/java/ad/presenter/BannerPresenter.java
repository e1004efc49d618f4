/*
 * Presents rewarded-video ads through the load-and-show presenter base, and works only with
 * RewardedVideoAdProvider instances. setProviderCallback installs a listener on the provider. That
 * listener passes click, close, error and load events to the presenter's listener, and the reward
 * event to the typed reward callback. pause, resume and showProvider downcast the provider to act
 * on it, and only log when the provider is of another type. destroy drops the listener reference
 * before the base class teardown runs.
 */
package ad.presenter;

import android.content.Context;

import app.core.ThinkLog;
import ads.core.AdShowPolicy;
import app.ads.model.AdPresenterEntity;
import ads.presenter.listener.RewardListener;
import ads.provider.AdProvider;
import ads.provider.RewardedVideoAdProvider;
import ads.provider.listener.RewardedAdEventListener;
import app.log.LogMessages;

public class BannerPresenter extends LoadAndShowAdPresenter<RewardListener> {

    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Listener built by setProviderCallback. It is kept here while the provider reports events and
     * cleared in destroy.
     */
    public RewardedAdEventListener adCallback;

    public BannerPresenter(Context context, AdPresenterEntity entity, AdProvider[] adProviders) {
        super(context, entity, adProviders);
    }

    /**
     * Forwards pause to the provider the base class reports as loaded. A null loaded provider
     * fails the instanceof check, so it is only logged, as any other type is.
     */
    public void pause(Context context) {
        AdProvider loadedProvider = getLoadedProvider();
        if (loadedProvider instanceof RewardedVideoAdProvider) {
            ((RewardedVideoAdProvider) loadedProvider).pause();
        } else {
            LogMessages.logConcat("Unrecognized adProvider, cancel pause. AdProvider: ", loadedProvider, LOG);
        }
    }

    /**
     * Mirrors pause: a provider of any other type, or none loaded, is only logged.
     */
    public void resume(Context context) {
        AdProvider loadedProvider = getLoadedProvider();
        if (loadedProvider instanceof RewardedVideoAdProvider) {
            ((RewardedVideoAdProvider) loadedProvider).resume();
        } else {
            LogMessages.logConcat("Unrecognized adProvider, cancel resume. AdProvider: ", loadedProvider, LOG);
        }
    }

    @Override
    public void destroy(Context context) {
        // Only this presenter's reference is dropped. The provider still holds the listener it was
        // given in setProviderCallback.
        this.adCallback = null;
        super.destroy(context);
    }

    /**
     * Returns true only after the listener is installed on the provider. Any other provider type
     * is logged, returns false, and leaves adCallback unchanged.
     */
    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        if (adProvider instanceof RewardedVideoAdProvider) {
            this.adCallback = new RewardedAdEventListener() {
                @Override
                public void onAdClicked() {
                    BannerPresenter.LOG.debug(BannerPresenter.this.presenterType + " onAdClicked");
                    AdPresenterListener adPresenterListener = BannerPresenter.this.listener;
                    if (adPresenterListener != null) {
                        adPresenterListener.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    BannerPresenter.LOG.debug(BannerPresenter.this.presenterType + " onAdClosed");
                    AdPresenterListener adPresenterListener = BannerPresenter.this.listener;
                    if (adPresenterListener != null) {
                        adPresenterListener.onAdClosed();
                    }
                }

                @Override
                public void onError(String str) {
                    // A provider error is reported to the presenter listener as a load failure,
                    // with the message passed through unchanged.
                    BannerPresenter.LOG.debug(BannerPresenter.this.presenterType + " onAdFailedToLoad");
                    AdPresenterListener adPresenterListener = BannerPresenter.this.listener;
                    if (adPresenterListener != null) {
                        adPresenterListener.onAdFailedToLoad(str);
                    }
                }

                @Override
                public void onAdLoaded() {
                    BannerPresenter.LOG.debug(BannerPresenter.this.presenterType + " onAdLoaded");
                    AdPresenterListener adPresenterListener = BannerPresenter.this.listener;
                    if (adPresenterListener != null) {
                        adPresenterListener.onAdLoaded();
                    }
                }

                @Override
                public void onRewarded() {
                    BannerPresenter.LOG.debug(BannerPresenter.this.presenterType + " onRewarded");
                    // The reward goes to the typed callback, not the generic listener, because
                    // only RewardListener declares onAdRewarded.
                    RewardListener rewardListener = BannerPresenter.this.callback;
                    if (rewardListener != null) {
                        rewardListener.onAdRewarded();
                    }
                }
            };
            ((RewardedVideoAdProvider) adProvider).setCallback(this.adCallback);
            return true;
        }
        LogMessages.logConcat("Unrecognized adProvider, cancel setAdProviderCallback. AdProvider: ", adProvider, LOG);
        return false;
    }

    /**
     * Accepts exactly the type that pause, resume, setProviderCallback and showProvider downcast
     * to.
     */
    @Override
    public boolean isSupportedProvider(AdProvider adProvider) {
        return adProvider instanceof RewardedVideoAdProvider;
    }

    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        // When the policy returns false for this presenter type, the call does nothing at all, not
        // even logging.
        if (AdShowPolicy.shouldShowOnShow(this.presenterType)) {
            if (adProvider instanceof RewardedVideoAdProvider) {
                ((RewardedVideoAdProvider) adProvider).show(context);
            } else {
                LogMessages.logConcat("Unrecognized adProvider, cancel showAd. AdProvider: ", adProvider, LOG);
            }
        }
    }
}
