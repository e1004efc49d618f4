/*
 * Keeps at most one interstitial presenter per placement name through load, show and close, as a
 * process-wide singleton. Loaded or loading presenters wait in presenters; showAd moves one into
 * closedPresenters, where it stays until it closes. Each presenter gets a ControllerListener whose
 * error and close events destroy it through destroyPresenter, which removes a map entry only if it
 * still holds that same presenter. The query methods read presenters without taking the lock.
 */
package ads.core;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core.ThinkLog;
import app.ads.model.AdPresenterEntity;
import ad.presenter.AdPresenter;
import ad.presenter.InterstitialPresenter;
import ad.presenter.LoadAndShowAdPresenter;
import ads.presenter.listener.ClickListenerAdapter;
import ads.provider.AdProvider;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdController {
    public static final ThinkLog LOG = ThinkLog.forTag("InterstitialAdController");

    @SuppressLint("StaticFieldLeak")
    public static InterstitialAdController instance;

    /**
     * The application context is kept, so the static instance does not hold a caller's activity;
     * it is also the context used to destroy presenters.
     */
    public Context context;

    public final Map<String, InterstitialPresenter> presenters = new HashMap<>();
    public final Map<String, InterstitialPresenter> closedPresenters = new HashMap<>();

    public InterstitialAdController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static InterstitialAdController getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdController.class) {
                if (instance == null) {
                    instance = new InterstitialAdController(context);
                }
            }
        }
        return instance;
    }

    public boolean isReady(AdPresenterEntity loadAndShowAdPresenter) {
        InterstitialPresenter presenter = this.presenters.get(loadAndShowAdPresenter.displayName);
        if (presenter == null) {
            return false;
        }
        return presenter.isLoaded();
    }

    /**
     * True only when a loaded provider exists and reports itself expired; an unknown placement or
     * one still loading gives false.
     */
    public boolean isTimeout(AdPresenterEntity loadAndShowAdPresenter) {
        InterstitialPresenter presenter = this.presenters.get(loadAndShowAdPresenter.displayName);
        if (presenter == null) {
            return false;
        }
        LoadAndShowAdPresenter.LOG.d("==> isTimeout");
        boolean result = false;
        AdProvider adProvider = presenter.getLoadedProvider();
        if (adProvider != null && adProvider.isExpired()) {
            result = true;
        }
        return result;
    }

    /**
     * Reads the presenter's loading flag; false for an unknown placement.
     */
    public boolean isLoading(AdPresenterEntity loadAndShowAdPresenter) {
        InterstitialPresenter presenter = this.presenters.get(loadAndShowAdPresenter.displayName);
        return presenter != null && presenter.loading;
    }

    /**
     * Starts loading a new presenter for the placement, in place of the one held (which the
     * caller found neither loading nor usable).
     */
    public boolean loadAd(Context context, AdPresenterEntity loadAndShowAdPresenter) {
        InterstitialPresenter presenter = AdManager.getInstance().createPresenter(context, loadAndShowAdPresenter);
        if (presenter == null) {
            LOG.d("Failed to create presenter, adPresenter:" + loadAndShowAdPresenter);
            return false;
        }
        synchronized (this) {
            // Putting the new presenter under the name drops the old one from the map, so its
            // later callbacks find a different entry and do nothing; it is destroyed here instead.
            InterstitialPresenter old = this.presenters.put(loadAndShowAdPresenter.displayName, presenter);
            if (old != null) {
                old.destroy(this.context);
            }
        }
        // The callback is set before loading starts so load, error and close events reach the
        // controller.
        presenter.callback = new ControllerListener(presenter);
        presenter.loadAd(context);
        return true;
    }

    /**
     * Shows the loaded presenter of the placement; from then on it waits among the shown ones
     * until it closes.
     */
    public boolean showAd(Context context, AdPresenterEntity loadAndShowAdPresenter) {
        InterstitialPresenter presenter;
        synchronized (this) {
            presenter = this.presenters.remove(loadAndShowAdPresenter.displayName);
            if (presenter == null) {
                return false;
            }
            // Moving the presenter before showing means a close event finds it in
            // closedPresenters; an error during show looks in presenters and no longer finds it.
            this.closedPresenters.put(loadAndShowAdPresenter.displayName, presenter);
        }
        return presenter.showAd(context).loaded;
    }

    public class ControllerListener extends ClickListenerAdapter {
        public InterstitialPresenter presenter;

        public ControllerListener(InterstitialPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onAdLoaded(String adVendor) {
            LOG.d("onAdLoaded, adPresenter:" + this.presenter.presenterType);
        }

        @Override
        public void onAdShown() {
            LOG.d("onAdShown, adPresenter:" + this.presenter.presenterType);
        }

        @Override
        public void onAdError() {
            destroyPresenter(InterstitialAdController.this, InterstitialAdController.this.presenters, this.presenter);
            LOG.d("onAdError, adPresenter:" + this.presenter.presenterType);
        }

        @Override
        public void onAdClosed() {
            destroyPresenter(InterstitialAdController.this, InterstitialAdController.this.closedPresenters, this.presenter);
            LOG.d("onAdClosed, adPresenter:" + this.presenter.presenterType);
        }
    }

    /**
     * Identity is compared with ==, so a callback from a replaced presenter leaves the newer one
     * under the same name alone. Runs under the controller's lock, the same lock loadAd and showAd
     * take.
     */
    public static void destroyPresenter(InterstitialAdController controller, Map presenters1, InterstitialPresenter presenter) {
        synchronized (controller) {
            String name = presenter.presenterType.displayName;
            AdPresenter adPresenterAdInCache = (AdPresenter) presenters1.get(name);
            if (adPresenterAdInCache != null) {
                if (presenter == adPresenterAdInCache) {
                    presenters1.remove(name);
                    adPresenterAdInCache.destroy(controller.context);
                    LOG.d("Destory Intersitital ads. " + ", adPresenter:" + presenter.presenterType);
                } else {
                    LOG.d("AdPresenter is already changed." + presenter.presenterType);
                }
            }
        }
    }
}
