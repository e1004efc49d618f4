/*
 * Base for providers that load an ad first and show it later. AdEventListener records requestTime
 * and loadedTime, drives the request timer and tracking, and forwards events to the callback.
 * hasLoaded depends on onLoad having set loadedTime. isExpired measures age from that load, using
 * the configured preload period or else the subclass's getDefaultTimeout. After the timer fires,
 * onLoad, onError and onClick are ignored until a new request or setCallback clears timedOut.
 */
package ads.provider;

import android.content.Context;
import android.os.SystemClock;

import app.core.ThinkLog;
import app.ads.config.AdController;
import app.ads.model.ProviderEntity;
import ads.provider.listener.BaseAdListener;

public abstract class TimedAdProvider<Callback extends BaseAdListener, EventReporter extends Object> extends AdProviderBase<Callback, EventReporter> {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Zero until the first accepted onLoad. Nothing here resets it, destroy included.
     */
    public long loadedTime;
    public long requestTime;

    public abstract long getDefaultTimeout();

    public abstract void show(Context context);

    public TimedAdProvider(Context context, ProviderEntity adUnit) {
        super(context, adUnit);
    }

    /**
     * A provider that has not loaded is always expired. For example, with a configured period of
     * 3600000 ms, an ad loaded 4000000 ms ago is expired. A negative elapsed time also counts as
     * expired.
     */
    @Override
    public final boolean isExpired() {
        if (!hasLoaded()) {
            return true;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime() - this.loadedTime;
        long preloadTimeoutPeriod = AdController.getInstance().getPreloadTimeoutPeriod(this.adUnit);
        if (preloadTimeoutPeriod <= 0) {
            preloadTimeoutPeriod = getDefaultTimeout();
            LOG.debug("timeoutPeriod is 0, use the default value:" + preloadTimeoutPeriod);
        } else {
            LOG.debug("timeoutPeriod is " + preloadTimeoutPeriod);
        }
        return elapsedRealtime < 0 || elapsedRealtime > preloadTimeoutPeriod;
    }

    /**
     * Sets the same three fields as the base destroy and leaves loadedTime as it is, so hasLoaded
     * stays true after destroy.
     */
    @Override
    public void destroy(Context context) {
        this.destroyed = true;
        this.callback = null;
        this.timedOut = false;
    }

    public boolean hasLoaded() {
        return this.loadedTime > 0;
    }

    public class AdEventListener {

        /**
         * Not gated on timedOut, because starting the timer clears that flag for the new request.
         */
        public void onRequest() {
            TimedAdProvider.this.requestTime = SystemClock.elapsedRealtime();
            TimedAdProvider.this.startTimeoutTimer();
            TimedAdProvider.this.trackRequest();
        }

        public void onLoad() {
            if (TimedAdProvider.this.timedOut) {
                TimedAdProvider.LOG.debug("Request already timeout");
                return;
            }
            TimedAdProvider.this.cancelTimeoutTimer();
            TimedAdProvider.this.trackLoaded();
            // The load time is stamped only after the timeout check, so a load that arrives late
            // leaves the provider unloaded.
            TimedAdProvider.this.loadedTime = SystemClock.elapsedRealtime();
            // For example, a request at 1000 and a load at 4500 give 3500 ms, which is tracked in
            // the "3 ~ 4" section.
            if (TimedAdProvider.this.requestTime > 0) {
                long j = TimedAdProvider.this.loadedTime - TimedAdProvider.this.requestTime;
                if (j > 0) {
                    TimedAdProvider.this.trackRequestTime(j);
                }
            }
            if (TimedAdProvider.this.callback != null) {
                TimedAdProvider.this.callback.onAdLoaded();
            }
        }

        public void onError(String msg) {
            if (TimedAdProvider.this.timedOut) {
                TimedAdProvider.LOG.debug("Request already timeout");
                return;
            }
            // The timer is cancelled first, so no "Timeout" error follows the real error.
            TimedAdProvider.this.cancelTimeoutTimer();
            TimedAdProvider.this.trackEvent("ad_provider_error", msg);
            if (TimedAdProvider.this.callback != null) {
                TimedAdProvider.this.callback.onError(msg);
            }
        }

        public void onClick() {
            if (TimedAdProvider.this.timedOut) {
                TimedAdProvider.LOG.debug("Request already timeout");
                return;
            }
            if (TimedAdProvider.this.callback != null) {
                TimedAdProvider.this.callback.onAdClicked();
            }
            TimedAdProvider.this.trackClick();
        }
    }
}
