/*
 * Fans each ad lifecycle event out to every registered listener, in the order they were added to
 * the shared list. One process-wide instance is created lazily by getInstance, and each callback
 * loops over that list.
 */
package ads.core;

import app.ads.model.AdPresenterEntity;

import java.util.ArrayList;
import java.util.List;

public class AdEventListenerGroup implements AdEventListener {
    public static AdEventListenerGroup instance = null;
    /**
     * Listeners are called in insertion order; adding or removing one from inside a callback would
     * make the for-each loop throw ConcurrentModificationException.
     */
    public List<AdEventListener> listeners = new ArrayList();

    public static AdEventListenerGroup getInstance() {
        if (instance == null) {
            // The double-checked creation locks on AdManager.class, not on this class.
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdEventListenerGroup();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAdRequested(AdPresenterEntity adPresenter) {
        // A listener that throws stops delivery to the listeners after it.
        for (AdEventListener adEventListener : this.listeners) {
            adEventListener.onAdRequested(adPresenter);
        }
    }

    @Override
    public void onAdLoaded(AdPresenterEntity adPresenter) {
        for (AdEventListener adEventListener : this.listeners) {
            adEventListener.onAdLoaded(adPresenter);
        }
    }

    @Override
    public void onAdShown(AdPresenterEntity adPresenter) {
        for (AdEventListener adEventListener : this.listeners) {
            adEventListener.onAdShown(adPresenter);
        }
    }

    @Override
    public void onAdClicked(AdPresenterEntity adPresenter) {
        for (AdEventListener adEventListener : this.listeners) {
            adEventListener.onAdClicked(adPresenter);
        }
    }

    @Override
    public void onAdClosed(AdPresenterEntity adPresenter) {
        for (AdEventListener adEventListener : this.listeners) {
            adEventListener.onAdClosed(adPresenter);
        }
    }

    @Override
    public void onAdError(AdPresenterEntity adPresenter) {
        for (AdEventListener adEventListener : this.listeners) {
            adEventListener.onAdError(adPresenter);
        }
    }
}
