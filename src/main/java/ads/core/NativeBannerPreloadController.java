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

    public boolean isReady(AdPresenterEntity adPresenter) {
        synchronized (this.preloadedPresenters) {
            BaseAdPresenter adPresenter2 = this.preloadedPresenters.get(adPresenter.displayName);
            if (adPresenter2 != null && adPresenter2.ready) {
                return true;
            }
            return false;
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
            PreloadListener preloadListener = NativeBannerPreloadController.this.listener;
            if (preloadListener != null) {
                String adPresenterStr = this.presenter.displayName;
                AdsRemoteConfigInitializer.LOG.i("Preloaded " + adPresenterStr);
            }
        }

        @Override
        public void onAdHidden() {
            NativeBannerPreloadController.LOG.e("Failed to preload ad");
            String adPresenterStr = this.presenter.displayName;
            synchronized (NativeBannerPreloadController.this.preloadedPresenters) {
                BannerAdPresenter preloadedAdPresenter = NativeBannerPreloadController.this.preloadedPresenters.get(adPresenterStr);
                if (preloadedAdPresenter != null) {
                    preloadedAdPresenter.destroy(this.context.getApplicationContext());
                    NativeBannerPreloadController.this.preloadedPresenters.remove(adPresenterStr);
                }
            }
            PreloadListener preloadListener = NativeBannerPreloadController.this.listener;
            if (preloadListener != null) {
                AdsRemoteConfigInitializer.LOG.i("Failed to preload " + this.presenter.displayName);
            }
        }
    }
}
