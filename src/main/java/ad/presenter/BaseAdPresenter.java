/*
 * Holds the state shared by all ad presenters: a load request walks an ordered array of providers,
 * loading one at a time until one reports success or all have failed. loadAd resets state and
 * starts at index zero, loadProviderAt has the subclass install a provider callback and then calls
 * loadProvider, and provider events come back through the AdPresenterListener built in loadAd.
 * That listener either advances to the next provider, marks failure or records success. Outcomes
 * go to the presenter callback, AdEventListenerGroup and EasyTracker, with tracking gated by the
 * global remote configuration.
 */
package ad.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.MainThread;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.files.ArrayUtils;
import app.files.DeviceUtils;
import app.remoteconfig.JsonObjectReader;
import app.tracking.EasyTracker;
import app.ads.config.AdConfigHost;
import app.ads.config.AdController;
import app.ads.model.AdPresenterEntity;

import ads.core.AdConfigs;
import ads.core.AdEventListenerGroup;
import ads.core.AdShowPolicy;
import ads.presenter.listener.AdListener2;
import ads.provider.AdProvider;

import java.util.HashMap;

public abstract class BaseAdPresenter<PresenterCallback extends AdListener2> implements AdPresenter<PresenterCallback> {

    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public boolean destroyed; // whether this presenter has been destroyed
    /**
     * Placement entity; its placement name and ad type drive policy checks and tracking event
     * names, and changePresenterType can swap it.
     */
    public AdPresenterEntity presenterType;
    /**
     * Providers in fallback order; getCurrentProvider and loadProviderAt index into this array.
     */
    public AdProvider[] providers;
    /**
     * Application context, so the presenter keeps no reference to the caller's Activity.
     */
    public Context context;

    /**
     * When true only the first provider is used, and any rejection or failure ends the load at
     * once instead of falling back.
     */
    public boolean singleProviderMode;

    /**
     * Volatile, so flag writes made from provider callbacks are visible to any thread that reads
     * them.
     */
    public volatile boolean loaded;
    public volatile boolean loading; // should be true when try to load the ads
    public volatile boolean shown; // set when the ad has been shown

    /**
     * Built anew in loadAd and set to null by destroy; subclass provider callbacks check it for
     * null before forwarding.
     */
    public AdPresenterListener listener; // receives the events of the ad providers
    /**
     * Outside callback that receives the loaded, shown, clicked, closed and error notifications.
     */
    public PresenterCallback callback;
    /**
     * Index of the provider being tried; loadAd resets it to zero and each fallback advances it by
     * one.
     */
    public int providerIndex;

    public volatile boolean failed;
    public String errorMessage;

    /**
     * Elapsed-realtime timestamp taken in loadAd; onAdLoaded uses it to measure how long the load
     * took.
     */
    public long requestStartTime;

    /**
     * Reset by each fresh load, so the debug toast appears at most once per loaded ad.
     */
    public boolean toastShown;

    public BaseAdPresenter(final Context context, AdPresenterEntity presenterType, AdProvider[] providers) {
        // getApplicationContext detaches the presenter from the lifetime of the passed-in context.
        this.context = context.getApplicationContext();
        this.presenterType = presenterType;
        this.providers = providers;
        this.singleProviderMode = AdConfigs.isOneProviderModeEnabled(presenterType, false);
        LOG.debug("mOneProviderModeEnabled: " + this.singleProviderMode + ", AdPresenter: " + presenterType.toString());
    }

    /**
     * Destroys the current provider and tries the next one; once the index passes the end,
     * loadProviderAt fails the whole load. Does nothing when there is no current provider, for
     * example after the index has already run past the end.
     */
    public static void skipProvider(final BaseAdPresenter adPresenter, final Context context) {
        final AdProvider provider0 = adPresenter.getCurrentProvider();
        if (provider0 != null) {  // try next provider
            provider0.destroy(context);
            ++adPresenter.providerIndex;
            adPresenter.loadProviderAt(context, adPresenter.providerIndex);
        }

    }

    @MainThread
    public void loadAd(final Context context) {
        LOG.debug("loadAd, AdPresenterStr: " + this.presenterType);

        // Taken before the early exits, so the timer always starts when the request is made.
        this.requestStartTime = SystemClock.elapsedRealtime();

        // A destroyed presenter reports an error at once instead of loading.
        if (this.destroyed) {
            LOG.warn("Is destroyed already. just return");
            markFailed();
            return;
        }

        if (!AdShowPolicy.shouldShowOnLoad(this.presenterType)) {
            LOG.error("Should not load");
            markFailed();
            return;
        }

        // The listener is replaced on every call, even when the call then returns early below, so
        // provider events always reach the latest instance.
        this.listener = new AdPresenterListener() {
            @Override
            public void onAdRejected() {
                // With three providers and fallback on, a rejection at index 0 destroys that
                // provider and loads index 1; in single-provider mode the load simply fails.
                if(singleProviderMode) {
                    LOG.debug("==> onAdRejected");
                    markFailed();
                } else {
                    LOG.debug("");
                    skipProvider(BaseAdPresenter.this, context);
                }
            }

            @Override
            public void onAdFailedToLoad(final String message) {
                if (singleProviderMode) {
                    LOG.debug("==> onAdFailedToLoad");
                    markFailed();
                } else {
                    LOG.debug("==> onAdFailedToLoad, try to load next ads");
                    skipProvider(BaseAdPresenter.this, context);
                }
            }

            @Override public void onAdShown() {
                LOG.debug("");
                shown = true;

                if (callback != null) {
                    callback.onAdShown(); // call the wrapped callback.
                }

                trackEvent("");

                // to track: ad last showed time
                AdConfigHost.putLongPref(BaseAdPresenter.this.context, "ad_last_show_time", System.currentTimeMillis());

                // Broadcasts to the global ad event listeners, keyed by the presenter entity.
                AdEventListenerGroup.getInstance().onAdShown(presenterType);

                // Debug toast with the provider's ad unit, shown 1100 ms after the ad appears when
                // the show_toast_when_show_ad preference is on. It is skipped after destroy, and
                // when no provider is loaded it returns without setting toastShown, so a later
                // show can try again.
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }

                        if (!toastShown) {
                            if (AdConfigHost.getBooleanPref(BaseAdPresenter.this.context, "show_toast_when_show_ad", false)) {
                                if (getLoadedProvider() == null) {
                                    return;
                                }
                                final String text = presenterType + ", " + getLoadedProvider().getAdUnit();
                                Toast.makeText(BaseAdPresenter.this.context, text, Toast.LENGTH_LONG).show();
                            }

                            // Set even when the preference is off, so the preference is read only
                            // once per load.
                            toastShown = true;
                        }

                    }
                };

                // show the toast with delay
                ThemeHelper.mainHandler.postDelayed(r, 1100L);

            }

            @Override
            public void onAdClicked() {
                LOG.debug("==> onAdClicked");
                if (callback != null) {
                    callback.onAdClicked();
                }

                trackEvent("");
                AdEventListenerGroup.getInstance().onAdClicked(presenterType);
            }

            @Override
            public void onAdClosed() {
                LOG.debug("==> onAdClosed");
                if (callback != null) {
                    callback.onAdClosed();
                }

                AdEventListenerGroup.getInstance().onAdClosed(presenterType);
            }

            @Override
            public void onAdLoaded() {
                LOG.debug("==> onAdLoaded, AdPresenter: " + presenterType);
                // In fallback mode an index past the end means no provider is current, so the load
                // is treated as failed.
                if (!singleProviderMode && ((BaseAdPresenter.this.providerIndex >= BaseAdPresenter.this.providers.length))) {
                    LOG.error("mAdProviderIndex is invalid, mAdProviderIndex:" + BaseAdPresenter.this.providerIndex + ", mAdProviders.length:" + BaseAdPresenter.this.providers.length);
                    markFailed();
                    return;
                }

                // Success clears loading and failed, so isLoaded returns true and later loadAd
                // calls answer at once without reloading.
                loaded = true;
                loading = false;
                failed = false;

                final AdProvider provider = getCurrentProvider();
                if (provider == null) {
                    LOG.error("Current provider is null");
                    BaseAdPresenter.this.markFailed();
                    return;
                }

                if (callback != null) {
                    callback.onAdLoaded(provider.getAdType());
                }

                AdEventListenerGroup.getInstance().onAdLoaded(presenterType);

                trackEvent("");

                final String userPlacement = presenterType.placement;

                // tracked for all presenters when the list is just "ALL"
                boolean requestTimeTracked = true;
                // Uses the same gate as trackEvent: no config or no list turns tracking off, a
                // one-element list of ALL turns it on for every presenter, and any other list
                // turns it on only for the placements it names. For example, a list of two
                // placement names enables it only when this placement is one of them.
                JsonObjectReader jsonObjectReader = AdConfigs.getGlobalConfig();
                if (jsonObjectReader != null) {
                    final String[] presentTypeListBeTracked = jsonObjectReader.getStringArray("TrackAdPresenterRequestTimeList", null);
                    if (presentTypeListBeTracked != null) {
                        if (presentTypeListBeTracked.length != 1 || !presentTypeListBeTracked[0].equals("ALL")) {
                            requestTimeTracked = ArrayUtils.contains(presentTypeListBeTracked, userPlacement);
                        }
                    } else {
                        requestTimeTracked = false;
                    }
                } else {
                    requestTimeTracked = false;
                }

                if (requestTimeTracked) {
                    final EasyTracker tracker = EasyTracker.getInstance();
                    final String concatPlacement = LogMessages.concatStrings("ad_pre_request_time_", userPlacement);
                    final HashMap<String, String> map = new HashMap<>();
                    // Milliseconds since loadAd; elapsedRealtime keeps counting through sleep and
                    // ignores wall-clock changes.
                    final long used = SystemClock.elapsedRealtime() - requestStartTime;
                    // Buckets the duration by upper bounds of 500, 1000, 2000 through 8000, 10000,
                    // 15000 and 20000 ms. For example, 2500 ms fails the first three tests and
                    // lands in the under-3000 bucket, while 20000 ms or more takes the final
                    // branch.
                    final String trackedRequestTime = used < 500 ? ""
                                                    : (used < 1000 ? ""
                                                    : (used < 2000 ? ""
                                                    : (used < 3000 ? ""
                                                    : (used < 4000 ? ""
                                                    : (used < 5000 ? ""
                                                    : (used < 6000 ? ""
                                                    : (used < 7000 ? ""
                                                    : (used < 8000 ? ""
                                                    : (used < 10000 ? ""
                                                    : (used < 15000 ? ""
                                                    : (used < 20000 ? ""
                                                    : "")))))))))));

                    map.put("request_time_readable", trackedRequestTime);
                    tracker.trackEvent(concatPlacement, map);
                }

                LOG.debug("Ads Loaded, Presenter:" + presenterType + ", Provider:" + provider.getAdUnit());

            }
        };

        // A load already in progress is left to finish; its events reach the listener that was
        // just assigned.
        if (this.loading) {
            LOG.debug("Is loading ad, wait for the loading");
            return;
        }

        // A loaded result is reused: the callback is told at once with the current provider's ad
        // type, and nothing is reloaded.
        if (isLoaded()) {
            LOG.debug("Already loaded. Just call the onAdLoaded of the Presenter callback");
            if (this.callback != null) {
                if (this.providers[this.providerIndex] != null) {
                    this.callback.onAdLoaded(this.providers[this.providerIndex].getAdType());
                }
            }

            return;
        }

        // Clears every outcome flag from the previous cycle before starting again from the first
        // provider.
        this.errorMessage = null;
        this.loaded = false;
        this.loaded = false;
        this.loading = false;
        this.failed = false;
        this.toastShown = false;

        this.providerIndex = 0;
        this.loading = true;
        trackEvent("");

        // Global listeners hear about the request before the first provider starts loading.
        AdEventListenerGroup.getInstance().onAdRequested(this.presenterType);
        loadProviderAt(context, this.providerIndex);
    }

    /**
     * Same fallback step as skipProvider, used here when a provider cannot take the callback.
     */
    public final void loadNextProvider(final Context context) {
        final AdProvider provider = this.getCurrentProvider();
        if (provider == null) {
            return;
        }

        // release resources of the failed provider
        provider.destroy(context);

        // try next provider
        this.providerIndex++;
        this.loadProviderAt(context, this.providerIndex);
    }

    /**
     * Tries providers[index]. An index equal to the array length means every provider has been
     * tried, so the load fails; a negative index throws.
     */
    public final void loadProviderAt(final Context context, final int index) {
        LOG.debug("==> loadAdOfIndex: " + index);
        if (index < 0) {
            throw new IllegalArgumentException("Argument index should not be negative. Index: " + index);
        }

        if (index >= this.providers.length) {
            LOG.warn("All providers has been tried to load, no one succeeded. AdPresenter: " + this.presenterType);
            this.markFailed();
            return;
        }

        // Set own defined Ad providerCallback
        final AdProvider adProvider = this.providers[index];
        // Subclasses return false for provider types they do not handle; in fallback mode such a
        // provider is destroyed and skipped.
        boolean callbackSet = setProviderCallback(adProvider);
        if (!callbackSet) {
            if (this.singleProviderMode) {
                LOG.error("Failed to set ad provider callback. AdPresenter: " + this.presenterType);
                this.markFailed();
            } else {
                loadNextProvider(context);
                return;
            }
        }

        loadProvider(context, adProvider);
    }

    /**
     * Installs a subclass-specific callback that forwards the provider's events into listener, and
     * returns false when the provider type is not supported.
     */
    public abstract boolean setProviderCallback(AdProvider adProvider);

    /**
     * Starts the provider's load; results come back through the callback installed by
     * setProviderCallback.
     */
    public abstract void loadProvider(final Context context, AdProvider adProvider);

    /**
     * Destroys all the ad providers and drops the provider listener.
     */
    @Override
    public void destroy(final Context context) {
        // destroy all providers first
        if (this.providers != null) {
            for (final AdProvider adProvider : this.providers) {
                adProvider.destroy(context);
            }
        }

        // Marked destroyed after the providers are released, so loadAd then fails fast and a
        // pending toast runnable does nothing.
        this.destroyed = true;
        this.listener = null;
    }

    /**
     * Only swaps the entity; tracking, policy checks and event broadcasts made afterwards use the
     * new one.
     */
    public void changePresenterType(final Context context, final AdPresenterEntity adPresenterEntity) {
        LOG.debug("Change adPresenterStr from " + this.presenterType + "" + adPresenterEntity);
        this.presenterType = adPresenterEntity;
    }

    /**
     * Returns null when there are no providers or, in fallback mode, when the index has run past
     * the end. For example, with two providers and index 2 the result is null, which skipProvider
     * and loadNextProvider treat as nothing left to advance.
     */
    public AdProvider getCurrentProvider() {
        if (this.providers == null || this.providers.length <= 0) {
            LOG.error("AdProviders is null");
            return null;
        }

        if (this.singleProviderMode) {
            return this.providers[0];
        }

        // multiple provider mode
        if (this.providerIndex >= this.providers.length) {
            LOG.error("AdProviderIndex overflowed");
            return null;
        }

        return this.providers[providerIndex];
    }

    /**
     * Final failure path: it resets the flags so isLoaded is false and a new loadAd can start,
     * then notifies the callback, the tracker and the global listeners.
     */
    public final void markFailed() {
        this.failed = true;
        this.loading = false;
        this.loaded = false;
        if(this.callback != null) {
            this.callback.onAdError();
        }

        trackEvent("");

        AdEventListenerGroup.getInstance().onAdError(this.presenterType);
    }

    /**
     * Null until a provider has reported a successful load.
     */
    public AdProvider getLoadedProvider() {
        if (!this.loaded) {
            LOG.warn("Is not loaded");
            return null;
        }

        return getCurrentProvider();
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Sends the event at most twice, once suffixed with the placement and once with the ad type's
     * label, each behind its own remote switch. Without a network connection nothing is sent
     * unless TrackWithoutNetwork is true.
     */
    public final void trackEvent(String event) {
        boolean shouldTrackWithoutNetwork = false;
        JsonObjectReader jsonObjectReader = AdConfigs.getGlobalConfig();
        if (jsonObjectReader != null) {
            shouldTrackWithoutNetwork = jsonObjectReader.getBoolean("TrackWithoutNetwork", false);
        }

        if (!shouldTrackWithoutNetwork && !DeviceUtils.isNetworkAvailable(this.context)) {
            return;
        }

        // track with the presenter placement; a list of just "ALL" tracks every presenter
        AdController.getInstance().checkInitialized();
        // Same list rule as request-time tracking: a missing config or list means off, and a lone
        // ALL means every placement.
        boolean userPlacementTrackEnabled = true;
        final JsonObjectReader placementConfig = AdConfigs.getGlobalConfig();
        if (placementConfig != null) {
            final String[] trackedPresenters = placementConfig.getStringArray("TrackAdPresenterList", null);
            if (trackedPresenters != null) {
                if (trackedPresenters.length != 1 || !trackedPresenters[0].equals("ALL")) {
                    userPlacementTrackEnabled = ArrayUtils.contains(trackedPresenters, this.presenterType.placement);
                }
            } else {
                userPlacementTrackEnabled = false;
            }
        } else {
            userPlacementTrackEnabled = false;
        }

        if (userPlacementTrackEnabled) {
            EasyTracker.getInstance().trackEvent(event + "_" + this.presenterType.placement, null);
        }

        // track with the presenter's ad type
        AdController.getInstance().checkInitialized();
        final JsonObjectReader typeConfig = AdConfigs.getGlobalConfig();
        // Off unless the global config exists and enables type-based tracking.
        final boolean adTypeTracked = typeConfig != null ? typeConfig.getBoolean("TrackAdPresenterByTypeEnabled", false) : false;

        if (adTypeTracked) {
            EasyTracker.getInstance().trackEvent(event + "_" + this.presenterType.adType.label, null);
        }
    }
}
