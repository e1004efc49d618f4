/*
 * Runs one ad unit's load lifecycle and relays its events. A load checks the SDK state and ids,
 * then either reuses the cached ad unit config or requests it. It then builds a loader whose
 * strategy depends on the unit's load mode and asks it to load on the main thread. Per-line-item
 * events from the loader come back through the listener callbacks, which run the subclass hook and
 * then notify whichever of the two listener kinds is set. A main-looper handler carries delayed
 * retries. destroy() sets a flag that blocks later loads and retries, and detaches the loader and
 * its adapters. Subclasses supply adapter creation, loader listener wiring and the ad type.
 */
package app.ads.sdk.core.impl.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adcore.BannerAdCore;

import ad.adapter.FeedAdapter;
import ads.config.AdUnitConfig;
import ads.config.ConfigRequest;
import ads.config.LineItem;
import ad.debug.DebugAdRegistry;
import app.listener.AdListener2;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback;
import ads.mediation.AutoLoader;
import ads.mediation.Mediator;
import ads.mediation.NonNullFilter;
import ads.mediation.ReadyFilter;
import ads.mediation.SequentialAdLoader;
import ads.rewarded.adapter.FeedListLoader;
import ads.rewarded.adapter.InterstitialLoader;
import ads.rewarded.adapter.MixFullScreenAdapter;
import ads.rewarded.adapter.RewardedVideoAdapter;
import ads.tracking.AdEventReporter;
import app.log.LogMessages;
import app.files.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the adapter type the loader holds. The loader reports line-item events back through the
 * AdListener2 methods, keyed by line item id strings.
 */
public abstract class BaseAd<T extends ad.adapter.BaseAd> implements AdListener2 {
    /**
     * Starts as the ad type name. setAdUnitId replaces everything after the first underscore with
     * "_" plus the truncated unit id.
     */
    public String TAG;
    public NetworkConfigs mNetworkConfigs;
    public Context mContext;
    /**
     * The two setters keep at most one of the two listeners non-null. Each callback checks the
     * old-style listener first.
     */
    public com.tornerel.ads.core.api.listener.newapi.AdListener mNewAdListener;
    public AdListener mAdListener;
    public AdConfig mAdConfig;
    /**
     * Created once in startMediator and reused by every later load. It stays null until a load
     * gets past config validation.
     */
    public AbstractLoader<T> mMediator;
    /**
     * Set only by setBannerAdSize with a usable size. When set, it is copied onto every line item
     * of a fetched config.
     */
    public BannerAdSize mAdSize;
    public String mAdUnitId;
    /**
     * Once a fetched config is stored here, later loads and retries skip the config request
     * entirely.
     */
    public AdUnitConfig mAdUnit;
    public LineItemFilter mLineItemFilter;
    public Handler mHandler;
    public final int MSG_RETRY = 0;
    public boolean mReuseAdapter = false;
    /**
     * Set only by destroy() and never cleared. Both loadAd and the retry message check it.
     */
    public boolean mIsDestroyed;

    public BaseAd(Context context) {
        // getAdType() runs before the subclass constructor body, so implementations must not rely
        // on subclass fields.
        TAG = getAdType().getName();
        this.mContext = context;
        // Tied to the main looper, so retries and every posted callback run on the UI thread
        // whatever thread triggered them.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RETRY:
                        if (!mIsDestroyed) {
                            // Passing true keeps repeated failures from being reported to the
                            // listener again. It also limits when a successful retry continues to
                            // doLoad.
                            loadAdImpl(true);
                        }
                        break;
                }
            }
        };
        mAdConfig = new AdConfig();
        // Interstitial, rewarded and mixed full-screen subclasses start unmuted and all other
        // formats start muted. setMuted can change either later.
        if (this instanceof InterstitialLoader || this instanceof RewardedVideoAdapter
                || this instanceof MixFullScreenAdapter) {
            mAdConfig.setMuted(false);
        } else {
            mAdConfig.setMuted(true);
        }
    }

    @Nullable
    public BannerAdSize getBannerAdSize() {
        // An explicit size wins over the config's size. The result is null when neither is set.
        BannerAdSize adSize = mAdSize;
        if (adSize == null && mAdUnit != null) {
            adSize = mAdUnit.getBannerAdSize();
        }
        return adSize;
    }

    public LineItemFilter getLineItemFilter() {
        return mLineItemFilter;
    }

    private LineItemFilter getLineItemFilterOrDefault() {
        // Resolved on each call, so a null local filter always falls back to the SDK-wide default.
        return mLineItemFilter == null ? TorneRelAds.getDefault().getLineItemFilter() : mLineItemFilter;
    }

    public AdListener getOldAdListener() {
        return mAdListener;
    }


    public com.tornerel.ads.core.api.listener.newapi.AdListener getAdListener() {
        return mNewAdListener;
    }

    @Nullable
    public T getReadyAdapter() {
        return mMediator != null ? mMediator.getReadyAd() : null;
    }

    @Nullable
    public List<T> getReadyAdapterList() {
        // Returns the loader's adapters that ReadyFilter accepts, or null before a loader exists.
        return mMediator != null ? ((Mediator) mMediator).filterAdapters(new ReadyFilter((Mediator) mMediator)) : null;
    }

    @Nullable
    public List<T> getAdapterList() {
        return mMediator != null ? ((Mediator) mMediator).filterAdapters(new NonNullFilter((Mediator) mMediator)) : null;
    }

    public List<ad.adapter.BaseAd> getRaList() {
        List<T> adapterList = getReadyAdapterList();
        // Copies into a new list to widen the element type to the adapter base class. The result
        // is null before a loader exists.
        return adapterList != null ? new ArrayList<ad.adapter.BaseAd>(adapterList) : null;
    }

    public ILineItem getReadyLineItem() {
        ad.adapter.BaseAd adapter = getReadyAdapter();
        return adapter != null ? adapter.getLineItem() : null;
    }

    public IAdUnit getAdUnit() {
        return mAdUnit;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public boolean isLoading() {
        // Reads the loader's loading flag. It is false before any loader exists, so the first
        // loadAd is never rejected as already loading.
        return mMediator != null ? ((Mediator) mMediator).loading : false;
    }

    public boolean isReady() {
        // Reads the field once so the null check and getReadyAd() use the same loader. Every
        // isReady call also emits a readiness event through trackReady.
        final AbstractLoader<T> mediator = mMediator;
        T adapter = mediator != null ? mediator.getReadyAd() : null;
        boolean ready = adapter != null;
        trackReady(ready, adapter);
        return ready;
    }

    public void loadAd() {
        if (mIsDestroyed) {
            LogUtil.d(TAG, "Ad is destroyed");
            return;
        }
        // An AutoLoader may be asked to load again while loading. Other loaders drop the duplicate
        // call.
        if (isLoading() && !(mMediator instanceof AutoLoader)) {
            LogUtil.d(TAG, "Is Loading");
            return;
        }
        // Runs before validation so that even a rejected load gets a request id and a request
        // event. mStartLoadTime is set here because every failure report measures elapsed time
        // from it.
        reportAdUnitStart();
        mStartLoadTime = System.currentTimeMillis();
        if (TorneRelAds.getDefault().isInited()) {
            if (TextUtils.isEmpty(TorneRelAds.getDefault().getAppId())) {
                reportAdFailedToLoad(AdError.INVALID_REQUEST(),
                        "AppId is empty");
                return;
            }
            if (TextUtils.isEmpty(mAdUnitId)) {
                reportAdFailedToLoad(AdError.INVALID_REQUEST(),
                        "AdUnitId is empty");
                return;
            }

            loadAdImpl(false);
        } else {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(),
                    "Sdk hasn't been initialized");
        }
    }

    private void loadAdImpl(final boolean isRetry) {
        // 1. 网络检查
        if (!DeviceUtils.isNetworkAvailable(mContext.getApplicationContext())) {
            LogUtil.d(TAG, "Network is Not Connected");
            // Only the first attempt reports the network failure. Retries stay silent until one
            // succeeds.
            if (!isRetry) {
                reportAdFailedToLoad(AdError.NETWORK_ERROR(), "Network Error");
            }

            // needRetryLoad() is always true, so a disconnected device keeps trying every 5
            // seconds until a load gets through or destroy() is called.
            if (needRetryLoad()) {
                retryDelayLoad();
            }

            return;
        }

        // Start time for the config request duration reported by reportRequestAdUnitConfigEnd.
        mStartRequestAdUnitConfigTime = System.currentTimeMillis();
        reportRequestAdUnitConfigStart();
        LogUtil.d(TAG, "LoadAd");
        // 2. 请求 AdUnit 数据
        if (mAdUnit != null) {
            LogUtil.d(TAG, "Has AdUnit Config, doLoad");
            // With a cached config, the end event is reported right away with a near-zero
            // duration.
            reportRequestAdUnitConfigEnd(1,
                    "Use config instance",
                    System.currentTimeMillis() - mStartRequestAdUnitConfigTime, "2");
            doLoad();
        } else {
            LogUtil.d(TAG, "Request AdUnit Config");
            ConfigRequest.getInstance().requestAdUnit(mContext.getApplicationContext(), mAdUnitId, new ConfigRequest.AdUnitCallback() {
                @Override
                public void onAdUnitResult(@Nullable AdUnitConfig adUnitConfig, int code, String msg, String cf) {
                    reportRequestAdUnitConfigEnd(code, msg, System.currentTimeMillis() - mStartRequestAdUnitConfigTime, cf);
                    if (adUnitConfig != null) {
                        // Stamps the current request id so that later tracking on this config ties
                        // back to this load.
                        adUnitConfig.requestId = mRequestId;
                        DebugAdRegistry.getInstance().register(getAdType(), adUnitConfig, true);
                    }
                    // Called before the null check but does nothing for a null config. It applies
                    // the caller's banner size to the line items before the config is cached.
                    requestAdUnitFinish(adUnitConfig);
                    if (adUnitConfig == null) {
                        LogUtil.d(TAG, "Request AdUnit Failed");
                        if (!isRetry) {
                            reportAdFailedToLoad(AdError.INTERNAL_ERROR(),
                                    "Failed to get AdUnit.");
                        }

                        if (needRetryLoad()) {
                            retryDelayLoad();
                        }
                    } else {
                        LogUtil.d(TAG, "Request AdUnit Success");
                        // Cached here, so a later retry or loadAd goes straight to doLoad.
                        mAdUnit = adUnitConfig;

                        // 3. loadAd
                        if (!isRetry) {
                            LogUtil.d(TAG, "Not retry requestAdUnit, doLoad");
                            doLoad();
                        } else {
                            // A successful retry continues loading only for auto-load units or
                            // banner cores. Any other unit keeps the config and waits for the next
                            // explicit loadAd.
                            if (isAutoLoadMode(adUnitConfig) || BaseAd.this instanceof BannerAdCore) {
                                LogUtil.d(TAG, "Retry requestAdUnit success, AutoLoad or Banner, doLoad");
                                doLoad();
                            } else {
                                LogUtil.d(TAG, "Retry requestAdUnit success, not AutoLoad or Banner, don't doLoad");
                            }
                        }
                    }
                }
            });
        }
    }

    private void doLoad() {
        // A config whose line items are all removed by the filter fails like a missing config. No
        // retry is scheduled from here.
        if (mAdUnit == null || mAdUnit.filterLineItems(getLineItemFilterOrDefault()).isEmpty()) {
            LogUtil.e(TAG, "AdUnit is null or has no LineItem, check AppId/AdUnitId or status of App/AdUnit/LineItem");
            reportAdFailedToLoad(AdError.INVALID_REQUEST(),
                    "AdUnit is null or has no LineItem");
            return;
        }

        // mReuseAdapter is copied into the config on every doLoad, so setReuseAdapter takes effect
        // at the next load.
        mAdUnit.active = mReuseAdapter;
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("AdUnit is valid, name is "), mAdUnit.name, TAG);
        startMediator();
    }

    /**
     * Null-safe. A missing config or a missing load mode counts as not auto-load.
     */
    private boolean isAutoLoadMode(AdUnitConfig adUnitConfig) {
        if (adUnitConfig == null) {
            return false;
        }

        LoadMode loadMode = adUnitConfig.loadMode;
        if (loadMode == null) {
            return false;
        }

        return loadMode.getMode() == LoadMode.Mode.AUTO_LOAD;
    }

    private void retryDelayLoad() {
        // Removing first keeps at most one retry pending, so repeated failures reset the 5000 ms
        // delay instead of stacking retries.
        mHandler.removeMessages(MSG_RETRY);
        mHandler.sendEmptyMessageDelayed(MSG_RETRY, 5 * 1000);
    }

    private boolean needRetryLoad() {
        return true;
    }

    public void requestAdUnitFinish(AdUnitConfig adUnitConfig) {
        // Only runs when the caller set an explicit size. It overwrites the size on every line
        // item of the fetched config.
        if (adUnitConfig != null && mAdSize != null && adUnitConfig.lineItems != null) {
            for (LineItem lineItem : adUnitConfig.lineItems) {
                lineItem.bannerAdSize = mAdSize;
            }
        }
    }

    private void startMediator() {
        // Runs once. mLineItemFilter is replaced by the resolved filter, so getLineItemFilter
        // returns the default afterwards, and the loader keeps this filter for its lifetime.
        if (mMediator == null) {
            mLineItemFilter = getLineItemFilterOrDefault();
            final AdLoadCallback callback = new AdLoadCallback() {
                @Override
                public AdLoadCallback.LoadResult createAdapter(LineItem lineItem) {
                    return BaseAd.this.createAdapter(lineItem);
                }
            };

            // AUTO_LOAD gets an AutoLoader with its auto-load settings. Otherwise the
            // waterfall-cache-first flag selects Mediator, and everything else gets
            // SequentialAdLoader.
            if (mAdUnit.loadMode.getMode() == LoadMode.Mode.AUTO_LOAD) {
                mMediator = new AutoLoader<>(mAdUnit, mLineItemFilter, mAdUnit.loadMode.getAutoLoadConfig(), callback);
            } else if (mAdUnit.loadMode.isUseWaterfallCacheAdFirst()) {
                mMediator = new Mediator<>(mAdUnit, mLineItemFilter, callback);
            } else {
                mMediator = new SequentialAdLoader<>(mAdUnit, mLineItemFilter, callback);
            }

            // The subclass wires the loader's listener before the first requestLoad.
            setMediatorListener(mMediator);
        }

        // Always posted, so requestLoad runs on the main thread in a later loop pass, even when
        // startMediator was itself called on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMediator.requestLoad();
            }
        });
    }

    /**
     * Called by the loader through the AdLoadCallback built in startMediator, once per line item
     * it decides to load.
     */
    @NonNull
    public abstract AdLoadCallback.LoadResult createAdapter(LineItem item);

    public abstract void setMediatorListener(AbstractLoader<T> mediator);

    public abstract AdType getAdType();

    /**
     * The flag is set first so a retry message already being handled stops. The loader then loses
     * its listener and adapter factory so late results don't reach this object. Finally, adapters
     * in both the live and the cached maps are unhooked and destroyed. mMediator itself is kept.
     */
    public void destroy() {
        mIsDestroyed = true;
        mHandler.removeMessages(MSG_RETRY);
        if (mMediator != null) {
            Mediator mediator = (Mediator) mMediator;
            LogUtil.d(mediator.logTag, "destroy");
            mediator.listener = null;
            mediator.adapterFactory = null;
            mediator.handler.removeCallbacksAndMessages(null);
            for (Iterator iterator = mediator.adapters.values().iterator(); iterator.hasNext();) {
                ad.adapter.BaseAd adapter = (ad.adapter.BaseAd) iterator.next();
                // Feed adapters have their own listener setter, so they are unhooked through it
                // instead of setAdListener.
                if (adapter instanceof FeedAdapter) {
                    ((FeedAdapter) adapter).setFeedAdListener(null);
                } else {
                    adapter.setAdListener(null);
                }
                adapter.innerDestroy();
            }
            for (Iterator iterator = mediator.cachedAdapters.values().iterator(); iterator.hasNext();) {
                ad.adapter.BaseAd adapter = (ad.adapter.BaseAd) iterator.next();
                if (adapter instanceof FeedAdapter) {
                    ((FeedAdapter) adapter).setFeedAdListener(null);
                } else {
                    adapter.setAdListener(null);
                }
                adapter.innerDestroy();
            }
        }
    }

    public boolean isMuted() {
        return mAdConfig.isMuted();
    }

    /**
     * Subclass hook, run on the UI thread before the public listener is notified. Exceptions from
     * it are logged and do not block the listener.
     */
    public void onAdLoaded() {

    }

    public void onAdFailedToLoad(AdError adError) {

    }

    @Override
    public void onAdLoaded(String li) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded();
                    } else if (mNewAdListener != null) {
                        mNewAdListener.onAdLoaded(mAdUnit.findLineItemById(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdFailedToLoad(String li, final AdError adError) {
        // Logged on the calling thread, before dispatch to the UI thread.
        LogUtil.e(TAG, "***** Notify AdUnit Failed To Load ***** Error is:\n" + adError);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onAdFailedToLoad(adError);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(adError);
                    } else if (mNewAdListener != null) {
                        mNewAdListener.onAdFailedToLoad(adError);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onAdShown() {

    }

    @Override
    public void onAdShown(String li) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onAdShown();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdShown();
                    } else if (mNewAdListener != null) {
                        mNewAdListener.onAdShown(mAdUnit.findLineItemById(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClicked(String li) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked();
                    } else if (mNewAdListener != null) {
                        mNewAdListener.onAdClicked(mAdUnit.findLineItemById(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClosed(String li) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClosed();
                    } else if (mNewAdListener != null) {
                        mNewAdListener.onAdClosed(mAdUnit.findLineItemById(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on the calling thread straight away rather than inside the posted runnable. From a
        // background thread, it can therefore run before the listener hears of the close.
        TorneRelAdsTracker.getInstance().trackAdUnitClosed(mAdUnit);
    }

    /**
     * Builds a unit-level error with the message and the time since mStartLoadTime. For example, a
     * load started at 1000 ms and failing at 1250 ms reports 250 ms. It passes an empty line item
     * id.
     */
    private void reportAdFailedToLoad(final AdError error, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AdError _error = error.innerMessage(msg)
                        .setIsAdUnitLevelError(true, mAdUnit)
                        .setAdUnitFailedSpentTime(System.currentTimeMillis() - mStartLoadTime);
                // This already runs on the main thread, so the nested runOnUiThread in
                // onAdFailedToLoad runs inline, and the listener is notified before tracking.
                onAdFailedToLoad("", _error);
                try {
                    AdUnitConfig adUnitConfig = mAdUnit;
                    if (adUnitConfig == null) {
                        // Without a fetched config, a placeholder carrying the current request id
                        // is tracked instead.
                        adUnitConfig = AdUnitConfig.create(mAdUnitId, getAdType());
                        adUnitConfig.requestId = mRequestId;
                    }
                    TorneRelAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnitConfig,
                            _error);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a readiness event with the unit id and format. When ready, it adds the line item,
     * network, SDK versions and network unit id. Feed adapters also add their loaded list count.
     */
    private void trackReady(boolean ableToShow, final T adapter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("neid", 3002);
            jsonObject.put("res", ableToShow ? 14 : 15);
            jsonObject.put("ad", mAdUnitId);
            // Uses the fetched config's format when available, otherwise the subclass's ad type.
            jsonObject.put("ad_format_id", mAdUnit != null ? mAdUnit.adType.getType() : getAdType().getType());
            if (ableToShow) {
                LineItem lineItem = (LineItem) adapter.getLineItem();
                jsonObject.put("li", lineItem.lineItemId);
                jsonObject.put("li_format_id", lineItem.adType.getType());
                jsonObject.put("nw", lineItem.network.getNetworkId());
                jsonObject.put("msdkv", adapter.getMediationVersion());
                jsonObject.put("nsdkv", adapter.getNetworkSdkVersion());
                jsonObject.put("cb", lineItem.callback);
                JSONObject props = new JSONObject();
                props.put("nwad", lineItem.getNetworkAdUnitId());
                if (adapter instanceof FeedAdapter) {
                    props.put("fdadc", String.valueOf(((FeedAdapter) adapter).getLoadedFeedListCount()));
                }
                jsonObject.put("props", props);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        AdEventReporter.reportEvent(jsonObject);
    }

    public long mStartRequestAdUnitConfigTime;
    public boolean mHasReportRequestAdUnitConfigStart;
    public boolean mHasReportRequestAdUnitConfigEnd;

    /**
     * In auto-load mode the start event is sent only once per instance. isAutoLoadMode(mAdUnit) is
     * false until a config is cached, so this dedup only applies once a config exists. Other modes
     * report every attempt.
     */
    private synchronized void reportRequestAdUnitConfigStart() {
        if (mHasReportRequestAdUnitConfigStart && isAutoLoadMode(mAdUnit)) {
            return;
        }
        mHasReportRequestAdUnitConfigStart = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("neid", 2002);
            jsonObject.put("ad", mAdUnitId);
            jsonObject.put("ad_format_id", getAdType().getType());
            jsonObject.put("adreq", mRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.reportEvent(jsonObject);
    }

    private void reportRequestAdUnitConfigEnd(int res, String msg, long duration, String cf) {
        // Same once-per-instance rule as the start event, applied to the end event.
        if (mHasReportRequestAdUnitConfigEnd && isAutoLoadMode(mAdUnit)) {
            return;
        }

        mHasReportRequestAdUnitConfigEnd = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("neid", 2003);
            jsonObject.put("ad", mAdUnitId);
            jsonObject.put("ad_format_id", mAdUnit != null ? mAdUnit.adType.getType() : getAdType().getType());
            jsonObject.put("res", res);
            jsonObject.put("msg", msg);
            jsonObject.put("adreq", mRequestId);
            // The callback field is empty when no config has been cached yet.
            jsonObject.put("cb", mAdUnit != null ? mAdUnit.callback : "");
            JSONObject props = new JSONObject();
            props.put("duration", String.valueOf(duration));
            props.put("cf", cf);
            jsonObject.put("props", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.reportEvent(jsonObject);
    }

    public boolean mHasReportAdUnitStart;
    public String mRequestId;

    /**
     * Uses the cached config, or a placeholder built from the unit id and type. Feed list loaders
     * add their requested ad count.
     */
    private synchronized void reportAdUnitStart() {
        AdUnitConfig adUnitConfig = mAdUnit != null ? mAdUnit
                : AdUnitConfig.create(mAdUnitId, getAdType());
        if (this instanceof FeedListLoader) {
            adUnitConfig.extraCount = ((FeedListLoader) this).adCount;
        }
        // An auto-load unit reports the start only once, so it keeps its first request id. Every
        // other unit gets a fresh id on each loadAd.
        if (mHasReportAdUnitStart && isAutoLoadMode(adUnitConfig)) {
            return;
        }
        mHasReportAdUnitStart = true;
        // Changes the request id on the cached config itself. mRequestId mirrors it for the config
        // events and placeholder configs.
        adUnitConfig.generateRequestId();
        mRequestId = adUnitConfig.requestId;
        TorneRelAdsTracker.getInstance().trackAdUnitRequest(adUnitConfig);
    }

    public long mStartLoadTime;

    /**
     * On the main thread the runnable runs inline and synchronously. From another thread it is
     * queued on the main handler.
     */
    public void runOnUiThread(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Setting either kind of listener clears the other, so callbacks reach only the most recently
     * set one.
     */
    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
        mNewAdListener = null;
    }

    public AdSize getExpressAdSize() {
        return mAdConfig.getExpressAdSize();
    }

    public void setExpressAdSize(AdSize expressAdSize) {
        this.mAdConfig.setExpressAdSize(expressAdSize);
    }

    public void setAdListener(com.tornerel.ads.core.api.listener.newapi.AdListener newAdListener) {
        mNewAdListener = newAdListener;
        mAdListener = null;
    }

    public void setAdUnitId(String adUnitId) {
        // A null id is stored as "", which loadAd later rejects as empty.
        mAdUnitId = adUnitId == null ? "" : adUnitId;
        // Example: a TAG of "Banner_abc" is cut back to "Banner" before the new suffix is added,
        // so repeated calls don't pile up suffixes.
        if (TAG.contains("_")) {
            TAG = TAG.substring(0, TAG.indexOf("_"));
        }
        TAG = TAG.concat("_").concat(AdUnitConfig.truncate(mAdUnitId));
        // Registers a placeholder config with the false flag. The fetched config is registered
        // later with true.
        DebugAdRegistry.getInstance().register(getAdType(), AdUnitConfig.create(mAdUnitId, getAdType()), false);
        LogUtil.d(TAG, "InitAd");
    }

    public void setBannerAdSize(BannerAdSize adSize) {
        // Null, SMART_BANNER and UNKNOWN are ignored and leave any previously set size unchanged.
        // They do not reset it.
        if (adSize == null) {
            LogUtil.e(TAG, "setBannerAdSize is null, use web config");
        } else if (adSize == BannerAdSize.SMART_BANNER) {
            LogUtil.e(TAG, "setBannerAdSize, SMART_BANNER is deprecated, use web config");
        } else if (adSize == BannerAdSize.UNKNOWN) {
            LogUtil.e(TAG, "setBannerAdSize, UNKNOWN is invalid, use web config");
        } else {
            this.mAdSize = adSize;
            LogUtil.d(TAG, LogMessages.startBuilder("setBannerAdSize: ").append(adSize.name()).toString());
        }
    }

    public void setLineItemFilter(LineItemFilter filter) {
        // Any non-null filter logs a warning. Null restores the SDK default. A loader that already
        // exists keeps the filter it was built with.
        if (filter != null) {
            LogUtil.e(TAG, "Attention! setLineItemFilter() is for local test use");
        }
        mLineItemFilter = filter;
    }

    public void setMuted(boolean muted) {
        this.mAdConfig.setMuted(muted);
    }

    public NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    public void setNetworkConfigs(NetworkConfigs configs) {
        this.mNetworkConfigs = configs;
    }

    public void setReuseAdapter(boolean reuseAdapter) {
        // Takes effect at the next doLoad, which copies it into the ad unit config.
        mReuseAdapter = reuseAdapter;
    }
}
