/*
 * Banner provider base whose BannerAdAdapter turns loader events into tracking, timeout handling
 * and client callbacks. onRequest stamps lastFetchedTime and starts the request timer, and onLoad
 * and onError cancel it. After the timer fires, every adapter event except onRequest is dropped.
 * isExpired treats a banner as stale when no request time is set or the request is older than the
 * preload period.
 */
package ads.provider;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import app.core.ThinkLog;
import app.ads.config.AdController;
import app.ads.model.ProviderEntity;
import ads.provider.listener.FullAdListener;
import app.ads.listeners.AdLoadListener;
import app.ads.provider2.ModooPlayBannerAdProvider;

public abstract class BannerAdProvider extends AdProviderBase<FullAdListener, AdLoadListener> {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Loader-facing listener whose events drive this provider's timer, tracking and callback.
     */
    public AdLoadListener listener = new BannerAdAdapter();
    /**
     * elapsedRealtime when the request started, set in onRequest. isExpired measures age from the
     * request, not from the load.
     */
    public long lastFetchedTime;
    /**
     * Set to false at request and to true once onLoad passes the timeout check, even when no view
     * turns out to be present.
     */
    public boolean loading;

    public BannerAdProvider(Context context, ProviderEntity adUnit) {
        super(context, adUnit);
    }

    @Override
    public String getAdType() {
        return "Banner";
    }

    /**
     * Falls back to 86400000 ms, one day, when the preload period is zero or less. A negative
     * elapsed time also counts as expired. For example, a request made 90000000 ms ago with no
     * period configured is expired.
     */
    @Override
    public boolean isExpired() {
        if (this.lastFetchedTime <= 0) {
            LOG.debug("mLastAdFetchedTime is zero. Timeout is true");
            return true;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime() - this.lastFetchedTime;
        long preloadTimeoutPeriod = AdController.getInstance().getPreloadTimeoutPeriod(this.adUnit);
        if (preloadTimeoutPeriod <= 0) {
            preloadTimeoutPeriod = 86400000;
            LOG.debug("timeoutPeriod is 0, use the default value: " + 86400000);
        }
        return elapsedRealtime < 0 || elapsedRealtime > preloadTimeoutPeriod;
    }

    public class BannerAdAdapter implements AdLoadListener {
        @Override
        public void onLoad() {
            if (BannerAdProvider.this.timedOut) {
                BannerAdProvider.LOG.debug("Request already timeout");
                return;
            }
            BannerAdProvider.this.loading = true;
            BannerAdProvider.this.cancelTimeoutTimer();
            BannerAdProvider.this.trackLoaded();
            // The view is read through a cast to a concrete subclass, so this adapter only works
            // on instances of that subclass.
            View view = ((ModooPlayBannerAdProvider) BannerAdProvider.this).bannerAdView;
            // With no view, the load is only logged and the client callback is not called at all.
            if (view == null) {
                BannerAdProvider.LOG.debug("AdView is null");
            } else if (view.getVisibility() == 8) {
                BannerAdProvider.LOG.warn("AdView is invisible");
                if (BannerAdProvider.this.callback != null) {
                    BannerAdProvider.this.callback.onError("AdViewInvisible");
                }
            } else {
                // Latency is the time from request to now, and only positive values are tracked.
                if (BannerAdProvider.this.lastFetchedTime > 0) {
                    long elapsedRealtime = SystemClock.elapsedRealtime() - BannerAdProvider.this.lastFetchedTime;
                    if (elapsedRealtime > 0) {
                        BannerAdProvider.this.trackRequestTime(elapsedRealtime);
                    }
                }
                if (BannerAdProvider.this.callback != null) {
                    BannerAdProvider.this.callback.onAdLoaded();
                }
            }
        }

        @Override
        public void onClick() {
            if (BannerAdProvider.this.timedOut) {
                BannerAdProvider.LOG.debug("Request already timeout");
                return;
            }
            if (BannerAdProvider.this.callback != null) {
                BannerAdProvider.this.callback.onAdClicked();
            }
            // The click is tracked even when no callback is set.
            BannerAdProvider.this.trackClick();
        }

        @Override
        public void onError(String error) {
            if (BannerAdProvider.this.timedOut) {
                BannerAdProvider.LOG.debug("Request already timeout");
                return;
            }
            BannerAdProvider.this.cancelTimeoutTimer();
            BannerAdProvider.this.trackEvent("ad_provider_error", error);
            if (BannerAdProvider.this.callback != null) {
                BannerAdProvider.this.callback.onError(error);
            }
        }

        @Override
        public void onRequest() {
            // onRequest is not gated on timedOut, and startTimeoutTimer clears that flag, so a new
            // request turns event delivery back on.
            BannerAdProvider.this.lastFetchedTime = SystemClock.elapsedRealtime();
            BannerAdProvider.this.startTimeoutTimer();
            BannerAdProvider.this.trackRequest();
            BannerAdProvider.this.loading = false;
        }
    }
}
