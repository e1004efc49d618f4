/*
 * Shared state and helpers for ad providers: the client callback, a request timeout timer on the
 * main looper, and tracking events keyed by the ad unit's vendor. Subclass listeners call
 * startTimeoutTimer when a request starts and cancelTimeoutTimer when it ends. If the timer fires
 * first, the callback receives a "Timeout" error and timedOut is set, which makes subclass
 * listeners ignore later results. setCallback and startTimeoutTimer both clear timedOut. destroy
 * marks the provider destroyed and drops the callback.
 */
package ads.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.ThinkLog;
import ads.core.AdConfigs;
import app.ads.config.AdController;
import app.ads.model.ProviderEntity;
import ads.provider.listener.ErrorCallback;
import app.remoteconfig.JsonObjectReader;
import app.tracking.EasyTracker;
import app.files.DeviceUtils;
import app.log.LogMessages;
import app.ads.delegate.ApplicationAdsContext;
import app.main.AppInfo;

import java.util.HashMap;

public abstract class AdProviderBase<C extends ErrorCallback, E extends Object> implements AdProvider {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Client callback. It is null after destroy, so every caller checks it before use.
     */
    public C callback;
    public Context context;
    public Handler handler;
    public boolean destroyed = false;
    /**
     * Set when the timeout fires. While it is true, subclass listeners drop late load, error and
     * click events.
     */
    public boolean timedOut = false;
    public ProviderEntity adUnit;
    /**
     * Runs on the main looper once the timeout elapses. The error is tracked even after destroy,
     * but the callback is notified only when the provider is not destroyed and a callback is set.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AdProviderBase.LOG.error(LogMessages.startBuilder("Request timeout. AdProvider: ").append(AdProviderBase.this.adUnit).append(", MaxRequestTimeoutPeriod:").append(AdProviderBase.this.getRequestTimeout()).toString());
            AdProviderBase.this.trackEvent("ad_provider_error", "Request Timeout");
            if (!AdProviderBase.this.destroyed && AdProviderBase.this.callback != null) {
                AdProviderBase.this.callback.onError("Timeout");
            }
            AdProviderBase.this.timedOut = true;
        }
    };

    public abstract String getAdUnitId();

    public AdProviderBase(Context context, ProviderEntity adUnit) {
        this.context = context;
        this.adUnit = adUnit;
    }

    @Override
    public ProviderEntity getAdUnit() {
        return this.adUnit;
    }

    @Override
    public void destroy(Context context) {
        this.destroyed = true;
        this.callback = null;
        this.timedOut = false;
    }

    /**
     * Reads the vendor's entry from the AdVendorRequestTimeoutPeriod object in the global config.
     * A missing config, a missing key, or a value of zero or less all fall back to 10000 ms. For
     * example, an entry of 7000 gives 7000, and an entry of -5 gives 10000.
     */
    public long getRequestTimeout() {
        AdController adController = AdController.getInstance();
        String vendor = this.adUnit.vendor;
        adController.checkInitialized();
        JsonObjectReader config = AdConfigs.getGlobalConfig();
        JsonObjectReader timeoutConfig;
        long requestTimeoutPeriod;
        if (config != null && (timeoutConfig = config.reader.getObject(config.object, "AdVendorRequestTimeoutPeriod")) != null) {
            requestTimeoutPeriod = timeoutConfig.getLong(vendor, 0);
        } else {
            requestTimeoutPeriod = 0;
        }
        if (requestTimeoutPeriod <= 0) {
            return 10000;
        }
        return requestTimeoutPeriod;
    }

    /**
     * Clears timedOut so a newly set callback is not blocked by an earlier request's timeout.
     */
    public void setCallback(C callback) {
        this.callback = callback;
        this.timedOut = false;
    }

    /**
     * Schedules timeoutRunnable after getRequestTimeout milliseconds. The log shows whole seconds
     * by integer division, so 10000 ms logs as 10 and 7500 logs as 7.
     */
    public void startTimeoutTimer() {
        this.handler = new Handler(Looper.getMainLooper());
        long requestTimeout = getRequestTimeout();
        LOG.debug(LogMessages.startBuilder("startRequestTimeoutTimer. Request Timeout Time in Seconds: ").append(requestTimeout / 1000).append(", adProvider: ").append(this.adUnit).toString());
        this.handler.postDelayed(this.timeoutRunnable, requestTimeout);
        this.timedOut = false;
    }

    /**
     * Removes the pending runnable and nulls the handler, so a second call does nothing.
     */
    public void cancelTimeoutTimer() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.timeoutRunnable);
            this.handler = null;
        }
    }

    /**
     * Sends an event named eventName followed by an underscore and the vendor, with ad_unit_id,
     * ad_type and, only when message is non-empty, message. Vendors not marked as tracked send
     * nothing.
     */
    public final void trackEvent(String eventName, String message) {
        String str = this.adUnit.vendor;
        if (!AdController.getInstance().isAdVendorTracked(str)) {
            return;
        }
        JsonObjectReader config = AdConfigs.getGlobalConfig();
        // Without network, events are only sent when the remote config allows it
        if ((config == null || !config.getBoolean("TrackWithoutNetwork", false)) && !DeviceUtils.isNetworkAvailable(this.context)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_unit_id", getAdUnitId());
        map.put("ad_type", this.adUnit.adUnit);
        if (!TextUtils.isEmpty(message)) {
            map.put("message", message);
        }
        EasyTracker instance = EasyTracker.getInstance();
        instance.trackEvent(eventName + "_" + str, map);
    }

    public void trackClick() {
        trackEvent("ad_provider_click", null);
    }

    public void trackLoaded() {
        trackEvent("ad_provider_loaded", null);
    }

    public void trackRequest() {
        trackEvent("ad_provider_request", null);
    }

    public void trackShow() {
        trackEvent("ad_provider_show", null);
    }

    /**
     * Buckets the request latency. Under 5000 ms it uses one-second sections, so 3400 ms becomes
     * "3 ~ 4". Up to 20 s it uses five-second sections, and anything from 20000 ms up becomes ">
     * 20". The time value is rounded seconds, so 3400 gives 3 and 3600 gives 4. Unlike trackEvent,
     * this method has no network check.
     */
    public void trackRequestTime(long ms) {
        String str = this.adUnit.vendor;
        if (AdController.getInstance().isAdVendorTracked(str)) {
            EasyTracker instance = EasyTracker.getInstance();
            String concatStrings = LogMessages.concatStrings("ad_provider_request_time_v2_", str);
            HashMap<String, String> map = new HashMap<>();
            if (ms < 5000) {
                long j = ms / 1000;
                map.put("section", j + " ~ " + (j + 1));
            } else {
                map.put("section", ms < 10000 ? "5 ~ 10" : ms < 15000 ? "10 ~ 15" : ms < 20000 ? "15 ~ 20" : "> 20");
            }
            map.put("time", String.valueOf(Math.round((ms * 1.0d) / 1000.0d)));
            AdController adController = AdController.getInstance();
            adController.checkInitialized();
            map.put("region", AppInfo.getRegion(((ApplicationAdsContext) adController.dataProvider).context));
            instance.trackEvent(concatStrings, map);
        }
    }
}
