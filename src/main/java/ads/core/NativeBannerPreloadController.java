/*
 * Preloads native and banner presenters per placement name and holds them until a screen takes one
 * with popUpPresenter. preloadAd starts a load only when the placement has no loading or loaded
 * entry, stores the presenter before loading, and attaches a PreloadCallback that removes and
 * destroys the entry if loading fails. All map access happens while holding the map's own monitor,
 * so the check in preloadAd and the store that follows happen as one step.
 */
package ads.core;

import android.content.Context;

import app.init.tasks.AdsRemoteConfigInitializer;
import app.core.ThinkLog;
import app.ads.model.AdPresenterEntity;
import ad.presenter.BannerAdPresenter;
import ad.presenter.BaseAdPresenter;
import ads.presenter.listener.ClosedListenerAdapter;

import java.util.Hashtable;
import java.util.Map;

public class NativeBannerPreloadController {
    public static NativeBannerPreloadController instance;
    public static ThinkLog LOG = ThinkLog.forTag("NativeBannerAdPreloadController");
    public PreloadListener listener = null;
    /**
     * Keyed by the placement's displayName; an entry stays after loading succeeds and leaves only
     * through popUpPresenter or a load error.
     */
    public final Map<String, BannerAdPresenter> preloadedPresenters = new Hashtable();

    public static NativeBannerPreloadController getInstance() {
        if (instance == null) {
            synchronized (NativeBannerPreloadController.class) {
                if (instance == null) {
                    instance = new NativeBannerPreloadController();
                }
            }
        }
        return instance;
    }

    public boolean isLoaded(AdPresenterEntity adPresenter) {
        synchronized (this.preloadedPresenters) {
            BaseAdPresenter adPresenter2 = this.preloadedPresenters.get(adPresenter.displayName);
            if (adPresenter2 != null && adPresenter2.loaded) {
                return true;
            }
            return false;
        }
    }

    /**
     * True while the stored presenter is still loading; isLoaded covers the finished case.
     */
    public boolean isReady(AdPresenterEntity adPresenter) {
        synchronized (this.preloadedPresenters) {
            BaseAdPresenter adPresenter2 = this.preloadedPresenters.get(adPresenter.displayName);
            if (adPresenter2 != null && adPresenter2.loading) {
                return true;
            }
            return false;
        }
    }

    /**
     * Takes the preloaded presenter of the placement out of the cache; null when there is none.
     */
    public BannerAdPresenter popUpPresenter(String adPresenterStr) {
        synchronized (this.preloadedPresenters) {
            return this.preloadedPresenters.remove(adPresenterStr);
        }
    }

    /**
     * Starts loading a presenter for the placement and keeps it until a screen takes it; a
     * placement already preloading or preloaded is left as it is.
     */
    public boolean preloadAd(Context context, AdPresenterEntity adPresenter) {
        synchronized (this.preloadedPresenters) {
            // Java monitors are reentrant, so isLoaded and isReady can take the same lock again
            // here. An entry that is neither loading nor loaded is replaced below.
            if (isLoaded(adPresenter) || isReady(adPresenter)) {
                LOG.d("Already preloading or preloaded: " + adPresenter);
                return false;
            }
            // The last argument is passed as false; a null presenter means nothing could be
            // created and nothing is stored.
            BannerAdPresenter presenter = AdManager.getInstance().takeOrCreateNativeAndBannerPresenter(context, adPresenter, false);
            if (presenter == null) {
                return false;
            }
            presenter.callback = new PreloadCallback(context, adPresenter);
            // Stored before loadAd so a synchronous error callback can already find and remove it.
            this.preloadedPresenters.put(adPresenter.displayName, presenter);
            presenter.loadAd(context);
            return true;
        }
    }

    public class PreloadCallback extends ClosedListenerAdapter {
        public Context context;
        public AdPresenterEntity presenter;

        public PreloadCallback(Context context, AdPresenterEntity adPresenterStr) {
            this.context = context;
            this.presenter = adPresenterStr;
        }

        @Override
        public void onAdLoaded(String adVendor) {
            NativeBannerPreloadController.LOG.d("onAdLoaded");
            // The listener is only checked for null; the preload result is logged, not passed to
            // it.
            PreloadListener preloadListener = NativeBannerPreloadController.this.listener;
            if (preloadListener != null) {
                String adPresenterStr = this.presenter.displayName;
                AdsRemoteConfigInitializer.logger.i("Preloaded " + adPresenterStr);
            }
        }

        @Override
        public void onAdError() {
            NativeBannerPreloadController.LOG.e("Failed to preload ad");
            String adPresenterStr = this.presenter.displayName;
            synchronized (NativeBannerPreloadController.this.preloadedPresenters) {
                // The entry is found by name alone, so whatever presenter currently sits under
                // this name is destroyed and removed.
                BannerAdPresenter preloadedAdPresenter = NativeBannerPreloadController.this.preloadedPresenters.get(adPresenterStr);
                if (preloadedAdPresenter != null) {
                    // Uses the application context of the context captured when preloading
                    // started.
                    preloadedAdPresenter.destroy(this.context.getApplicationContext());
                    NativeBannerPreloadController.this.preloadedPresenters.remove(adPresenterStr);
                }
            }
            PreloadListener preloadListener = NativeBannerPreloadController.this.listener;
            if (preloadListener != null) {
                AdsRemoteConfigInitializer.logger.i("Failed to preload " + this.presenter.displayName);
            }
        }
    }
}
