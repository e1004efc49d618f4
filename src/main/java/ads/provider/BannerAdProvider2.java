/*
 * Base for banner providers: its BannerListener, held as loadListener, turns request events into
 * timeout handling, tracking and calls on the shared callback. onRequestStarted records the start
 * time and arms the timeout timer. Once timedOut is set, onLoaded, onError and onClicked return
 * early. Otherwise they cancel the timer where needed and forward to callback.
 */
package ads.provider;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import app.core.ThinkLog;
import app.ads.model.ProviderEntity;
import app.ads.provider2.SplashAdProvider;
import app.ads.listeners.AdRewardListener;
import ads.provider.listener.BannerAdListenerBase;

public abstract class BannerAdProvider2 extends AdProviderBase<BannerAdListenerBase, AdRewardListener> {

    public static final ThinkLog LOG9 = ThinkLog.forTag("SplashAdProvider");

    public ViewGroup containerView;

    /**
     * Elapsed-realtime stamp taken in onRequestStarted; while it is zero, onLoaded skips the
     * load-time tracking.
     */
    public long loadStartTime;

    public AdRewardListener loadListener = new BannerListener();

    public BannerAdProvider2(Context context, ProviderEntity providerEntity) {
        super(context, providerEntity);
    }

    @Override
    public void destroy(Context context) {
        containerView = null;
        destroyed = true;
        callback = null;
        timedOut = false;
    }

    @Override
    public String getAdType() {
        return "Banner";
    }

    public class BannerListener implements AdRewardListener {
        @Override
        public void onError(String msg) {
            if (timedOut) {
                LOG9.debug("Request already timeout");
                return;
            }

            cancelTimeoutTimer();
            trackEvent("ad_provider_error", msg);

            if (callback != null) {
                callback.onError(msg);
            }
        }

        @Override
        public void onLoaded() {
            if (timedOut) {
                LOG9.debug("Request already timeout");
                return;
            }

            cancelTimeoutTimer();
            trackLoaded();

            // The view is read from the SplashAdProvider field, so this cast requires the provider
            // to be one. A null view ends the method without notifying callback, after the load
            // was already tracked.
            View adView = ((SplashAdProvider) BannerAdProvider2.this).adContainer;
            if (adView == null) {
                return;
            }

            // A view set to GONE is reported to callback as an error instead of a load.
            if (adView.getVisibility() == View.GONE) {
                LOG9.warn("AdView is invisible");
                if (callback != null) {
                    callback.onError("AdViewInvisible");
                }
                return;
            }

            if (loadStartTime > 0) {
                // Example: a start at 10 000 ms and a load at 10 450 ms tracks 450 ms; a zero or
                // negative gap is not tracked.
                long loadTime = SystemClock.elapsedRealtime() - loadStartTime;
                if (loadTime > 0) {
                    trackRequestTime(loadTime);
                }
            }

            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onRequestStarted() {
            loadStartTime = SystemClock.elapsedRealtime();
            startTimeoutTimer();
            trackRequest();
        }

        @Override
        public void onClicked() {
            if (timedOut) {
                LOG9.debug("Request already timeout");
                return;
            }

            if (callback != null) {
                callback.onAdClicked();
            }
            trackClick();
        }
    }

}
