package ad.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ads.mediation.core.base.config.AdModels.LineItem;
import app.ad.unit.LifecycleDispatcher;
import app.listener.AdListener2;
import app.listener.HeaderBiddingListener2;
import app.log.LogMessages;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class BaseAd2 extends BaseAd {
    public static final int MSG_LOAD_TIMEOUT = 4098;
    public static final int MSG_HEADER_BIDDING_TIMEOUT = 4099;

    public String TAG;
    public LineItem mLineItem;
    public AdapterStatus mStatus;
    public Context mContext;
    public AdConfig mAdConfig;
    public Handler mUIHandler;
    public HeaderBiddingListener mHeaderBiddingListener;
    public AdListener mAdListener;
    public String mAdUnitRequestId;
    public String mLineItemRequestId;
    public HeaderBiddingResponse mBidResponse;
    public LifecycleListener mLifecycleListener;
    public String mSceneId;
    public AdListener2 mInnerAdListener;
    public HeaderBiddingListener2 mInnerHeaderBiddingListener;
    public boolean mIsDestroyed;
    public boolean mHasNotifyBidResult;
    public boolean mHasNotifyBidShow;
    public NetworkConfigs mNetworkConfigs;

    public BaseAd2(Context context, ILineItem lineItem) {
        TAG = getClass().getSimpleName();
        setTag();
        mContext = context;
        mLineItem = (LineItem) lineItem;

        /**
         * store networkSdkVersion & mediationVersion to lineItem
         */
        mLineItem.networkSdkVersion = getNetworkSdkVersion();
        mLineItem.mediationVersion = getMediationVersion();

        LogUtil.d(TAG, LogMessages.startBuilder("LineItem is: ").append(mLineItem.describe()).toString());
        mStatus = new AdapterStatus(mLineItem);
        // The status tag is the ad unit tag prefix and suffix joined by an underscore.
        mStatus.tag = mLineItem.adUnit.getTagPrefix().concat("_").concat(mLineItem.adUnit.getTagSuffix());

        mUIHandler = new TimeoutHandler(this);
        mHeaderBiddingListener = new HeaderBiddingListener() {
            @Override
            public void onBidSuccess(HeaderBiddingResponse headerBiddingResponse) {
                notifyHeaderBiddingSuccess(headerBiddingResponse);
            }

            @Override
            public void onBidFailed(AdError error) {
                notifyHeaderBiddingFailed(error);
            }
        };
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                notifyAdLoadFailed(error);
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }
        };
    }

    /**
     * Called at the start of the constructor; does nothing by default.
     */
    public void setTag() {

    }

    private void notifyAdLoading() {
        LogUtil.d(TAG, "# Ad Loading");
        AdapterStatus status = getStatus();
        // 1: loading
        status.setState(1);
        status.requestStartTime = System.currentTimeMillis();
    }

    private void notifyHeaderBidding() {
        LogUtil.d(TAG, "HeaderBidding...");
        AdapterStatus status = getStatus();
        status.requestStartTime = System.currentTimeMillis();
        // 1: header bidding in progress
        status.headerBiddingState = 1;
        status.headerBiddingStartTime = System.currentTimeMillis();
    }

    public void notifyAdLoaded() {
        mUIHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    public void notifyAdClicked() {
        // Do nothing. Just for callback.
    }

    public void notifyAdClosed() {
        // Do nothing. Just for callback.
    }

    public void notifyAdLoadFailed(AdError error) {
        if (getStatus().maxLoadTimeReached) {
            LogUtil.d(TAG, "# Ad Failed After MaxLoadTime");
        }
        mUIHandler.removeMessages(MSG_LOAD_TIMEOUT);
        // Cleared before the failure is recorded; the timeout handler sets it again afterwards
        // when the failure is the timeout itself.
        getStatus().maxLoadTimeReached = false;
        getStatus().onAdLoadFailed(error);
        error.setLineItem(mLineItem);
        AdapterStatus status = getStatus();
        // Elapsed time from request start to the failure time recorded by onAdLoadFailed just
        // above.
        error.setLineItemFailedSpentTime(status.loadFailedTime - status.requestStartTime);
        LogUtil.e(TAG, "Load Failed, Error is:\n" + error);
    }

    private void notifyHeaderBiddingFailed(AdError error) {
        mUIHandler.removeMessages(MSG_HEADER_BIDDING_TIMEOUT);
        AdapterStatus status = getStatus();
        status.onAdLoadFailed(error);
        // 0: header bidding failed
        status.headerBiddingState = 0;
        status.headerBiddingFailedTime = System.currentTimeMillis();
        error.setLineItem(mLineItem);
        AdapterStatus failedStatus = getStatus();
        // Elapsed time from bid start to this failure, e.g. started at 1000 ms and failed at 4500
        // ms gives 3500 ms.
        error.setLineItemFailedSpentTime(failedStatus.headerBiddingFailedTime - failedStatus.headerBiddingStartTime);
        LogUtil.e(TAG, "HeaderBidding Failed, Error is:\n" + error);
        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onHeaderBiddingFailed(mLineItem.configId, error);
        }
    }

    public void notifyAdShown() {
        notifyHeaderBiddingWinShow();
    }

    private void notifyHeaderBiddingSuccess(HeaderBiddingResponse bidResponse) {
        mUIHandler.removeMessages(MSG_HEADER_BIDDING_TIMEOUT);
        mBidResponse = bidResponse;
        // A fresh bid resets both one-shot flags, so each bid response can report one win or loss
        // result and one show.
        mHasNotifyBidResult = false;
        mHasNotifyBidShow = false;
        LogUtil.d(TAG, "HeaderBidding Success: " + bidResponse);
        AdapterStatus status = getStatus();
        // 2: header bidding succeeded
        status.headerBiddingState = 2;
        status.headerBiddingSuccessTime = System.currentTimeMillis();
        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onHeaderBiddingResponse(mLineItem.configId, bidResponse);
        }
        AdapterStatus successStatus = getStatus();
        long spentTime = successStatus.headerBiddingSuccessTime - successStatus.headerBiddingStartTime;
        LogUtil.d(TAG, "HeaderBidding Success SpentTime is " + spentTime + "ms");

        // In SHUFFLE mode a successful bid starts the load at once; in other modes the caller
        // decides when to load.
        if (mLineItem.adUnit.loadMode.getMode() == LoadMode.Mode.SHUFFLE) {
            innerLoadAd();
        }
    }

    private void notifyHeaderBiddingWinShow() {
        // The show notice is sent at most once per bid response, however many times onAdShown
        // fires.
        if (mLineItem.headerBidding && !mHasNotifyBidShow) {
            mHasNotifyBidShow = true;
            BidWinNotice bidWinNotice = BidWinNotice.Builder(BidWinNotice.WinType.SHOW)
                    .setBidResponse(mBidResponse)
                    .build();
            LogUtil.d(TAG, "NotifyHeaderBiddingWin: " + bidWinNotice);
            try {
                // Errors thrown by the network's win handler are caught so a faulty override
                // cannot break the show callback path.
                notifyHeaderBiddingWin(bidWinNotice);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void logLoadSpentTime() {
        float spentTime = getStatus().getLoadDuration() / 1000F;
        LogUtil.d(TAG, "Load Success SpentTime is " + spentTime + "s");
    }

    public int getMaxLoadTime() {
        return 30;
    }

    public int getMaxHeaderBiddingTime() {
        return 10;
    }

    private void setAdUnitRequestId(String adUnitRequestId) {
        mAdUnitRequestId = adUnitRequestId;
    }

    public void generateLineItemRequestId() {
        mLineItemRequestId = UUID.randomUUID().toString().toLowerCase();
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("LineItem RequestId is: "), mLineItemRequestId, TAG);
    }

    public abstract void loadAd();

    public void notifyAdLoadedImpl() {
        // Not loading means either the max load time passed or the network loaded on its own
        // without a request from here; the second case gets a new request id and a tracked request
        // so the load has a request to match.
        if (!getStatus().isLoading()) {
            if (getStatus().maxLoadTimeReached) {
                LogUtil.d(TAG, "# Ad Loaded After MaxLoadTime");
                getStatus().maxLoadTimeReached = false;
                getStatus().onLoaded();
                logLoadSpentTime();
            } else {
                LogUtil.d(TAG, "# Ad Auto Request Loaded");
                getStatus().onAutoLoaded();
                generateLineItemRequestId();
                TorneRelAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create()
                        .setLineItem(mLineItem)
                        .setLineItemRequestId(getLineItemRequestId())
                        .setAdUnitRequestId(getAdUnitRequestId()));
            }
        } else {
            LogUtil.d(TAG, "# Ad Loaded");
            getStatus().onLoaded();
            logLoadSpentTime();
        }
    }

    @Override
    public String getAdUnitRequestId() {
        return mAdUnitRequestId;
    }

    @Override
    public String getLineItemRequestId() {
        return mLineItemRequestId;
    }

    public AdListener getListener() {
        return mAdListener;
    }

    public HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    public boolean isReady() {
        return true;
    }

    public boolean isHeaderBiddingReady() {
        return true;
    }

    @Override
    public AdapterStatus getStatus() {
        return mStatus;
    }

    @Override
    public int compareTo(@NonNull BaseAd baseAd) {
        return mLineItem.comparePriority((LineItem) baseAd.getLineItem());
    }

    @Override
    public ILineItem getLineItem() {
        return mLineItem;
    }

    @Override
    public void setAdListener(AdListener2 listener) {
        this.mInnerAdListener = listener;
    }

    @Override
    public void setHeaderBiddingListener(HeaderBiddingListener2 listener) {
        this.mInnerHeaderBiddingListener = listener;
    }

    public int getNetworkId() {
        return mLineItem.network.getNetworkId();
    }

    @Override
    public String getSceneId() {
        return mSceneId;
    }

    /**
     * Sets the SceneId.
     *
     * @param sceneId The scene id.
     */
    public void setSceneId(String sceneId) {
        // An empty or null scene id is ignored and the previous value is kept.
        if (!TextUtils.isEmpty(sceneId)) {
            this.mSceneId = sceneId;
            LogMessages.logDebugTagged("setSceneId: ", sceneId, TAG);
        }
    }

    @Override
    public boolean innerIsReady() {
        boolean innerIsReady = true;
        try {
            // A subclass isReady that throws counts as ready here, so only the status decides.
            innerIsReady = isReady();
        } catch (Exception | Error e) {
            // ignored, treated as ready
        }
        return getStatus().isReady() && innerIsReady;
    }

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    @Override
    public boolean innerIsHeaderBiddingReady() {
        boolean innerIsHeaderBiddingReady = true;
        try {
            innerIsHeaderBiddingReady = isHeaderBiddingReady();
        } catch (Exception | Error e) {
            // ignored, treated as ready
        }
        return (getStatus().isBiddingReady() && innerIsHeaderBiddingReady);
    }

    @Override
    public boolean innerCanHeaderBidding() {
        return canHeaderBidding();
    }

    public boolean canLoad() {
        if (mLineItem.headerBidding) {
            // A header bidding line item loads only after it holds a bid, is not already ready and
            // the status allows loading.
            return innerIsHeaderBiddingReady() && !innerIsReady() && getStatus().canLoad();
        } else {
            return !innerIsReady() && getStatus().canLoad();
        }
    }

    public boolean canHeaderBidding() {
        // No new bid while an ad or a bid is already held, or while a load is running.
        if (innerIsReady() || innerIsHeaderBiddingReady()) {
            return false;
        }
        AdapterStatus status = getStatus();
        if (status.isLoading() || status.isReady()) {
            return false;
        }
        // All three intervals must have passed since the last error, no-fill and invalid result;
        // with intervals disabled each is false, so bidding is never allowed.
        boolean hasPassErrorInterval = status.intervalsEnabled
                && System.currentTimeMillis() - status.lastErrorTime > status.errorInterval;
        boolean hasPassNoFillInterval = status.intervalsEnabled
                && System.currentTimeMillis() - status.lastNoFillTime > status.noFillInterval;
        boolean hasPassInvalidInterval = status.intervalsEnabled
                && System.currentTimeMillis() - status.lastInvalidTime > status.invalidInterval;
        boolean isLoading = status.headerBiddingState == 1;
        boolean isReady = status.isBiddingReady();
        String tag = status.tag;
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("canHeaderBidding check, hasPassErrorInterval ")
                .append(status.errorInterval).append("ms: ").append(hasPassErrorInterval)
                .append(", hasPassNoFillInterval ").append(status.noFillInterval).append("ms: ")
                .append(hasPassNoFillInterval)
                .append(", hasPassInvalidInterval ").append(status.invalidInterval).append("ms: ")
                .append(hasPassInvalidInterval)
                .append(", isLoading: ").append(isLoading)
                .append(", isReady: ").append(isReady)
                .append(", LineItem: "), status.lineItem.name, tag);
        return hasPassErrorInterval && hasPassNoFillInterval && hasPassInvalidInterval && !isLoading && !isReady;
    }

    @Override
    public boolean innerLoadAd() {
        if (canLoad()) {
            LogUtil.d(TAG, mLineItem.headerBidding ? "# Load Ad From HeaderBidding" : "# Load Ad");
            notifyAdLoading();
            // Header bidding line items keep the request ids made when the bid started, so the
            // load and its bid share them.
            if (!mLineItem.headerBidding) {
                generateLineItemRequestId();
                setAdUnitRequestId(mLineItem.adUnit.requestId);
            }
            // The network calls run on the main looper after this method has already returned
            // true, so the caller sees success even if loadAd later throws; such failures are only
            // printed.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lifecycle listener is created once and reused on later loads, but it
                        // is added to the dispatcher on every load.
                        if (mLifecycleListener == null) {
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            LifecycleDispatcher.getInstance().listeners.add(mLifecycleListener);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        getStatus().maxLoadTimeReached = false;
                        // The timeout is armed before loadAd runs, so a network that answers
                        // synchronously still has its success or failure cancel it. getMaxLoadTime
                        // is in seconds; the default 30 becomes 30000 ms.
                        mUIHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, getMaxLoadTime() * 1000);
                        // Marks the bid as used as soon as loading begins, so canHeaderBidding and
                        // isBiddingReady will not start or reuse a bid for this line item while it
                        // loads.
                        setHeaderBiddingConsumed();

                        if (mLineItem.headerBidding) {
                            LogUtil.d(TAG, "# setHeaderBiddingConsumed");
                        }

                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean innerHeaderBidding() {
        if (canHeaderBidding()) {
            // Cleared so a win or loss notice cannot be sent for an earlier bid until a new
            // response arrives.
            mBidResponse = null;
            LogUtil.d(TAG, "Can HeaderBidding");
            notifyHeaderBidding();
            generateLineItemRequestId();
            setAdUnitRequestId(mLineItem.adUnit.requestId);

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getMaxHeaderBiddingTime is in seconds; the default 10 gives a 10000 ms
                        // bid timeout, cancelled by either bid callback.
                        mUIHandler.sendEmptyMessageDelayed(MSG_HEADER_BIDDING_TIMEOUT, getMaxHeaderBiddingTime() * 1000);
                        headerBidding();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void innerNotifyHeaderBiddingLoss(BidLossNotice notice) {
        // Win and loss share one flag, so only the first result for a bid response is ever passed
        // on; a bid that has not answered is never reported.
        if (mLineItem.headerBidding && mBidResponse != null && !mHasNotifyBidResult) {
            mHasNotifyBidResult = true;
            BidLossNotice bidLossNotice = BidLossNotice.Builder(notice.getLossType())
                    .setBidResponse(mBidResponse)
                    .setWinnerPrice(notice.getWinnerPrice())
                    .build();
            LogUtil.d(TAG, "NotifyHeaderBiddingLoss: " + notice);
            // A lost bid is marked consumed so it cannot be loaded from afterwards.
            setHeaderBiddingConsumed();
            try {
                notifyHeaderBiddingLoss(bidLossNotice);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void innerNotifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        if (mLineItem.headerBidding && mBidResponse != null && !mHasNotifyBidResult) {
            mHasNotifyBidResult = true;
            BidWinNotice bidWinNotice1 = BidWinNotice.Builder(bidWinNotice.getWinType())
                    .setBidResponse(mBidResponse)
                    .setBeatPrice(bidWinNotice.getBeatPrice())
                    .build();
            LogUtil.d(TAG, "NotifyHeaderBiddingWin: " + bidWinNotice1);
            try {
                notifyHeaderBiddingWin(bidWinNotice1);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "# Destroy");
        LifecycleDispatcher dispatcher = LifecycleDispatcher.getInstance();
        // Removed here rather than in the posted runnable, so lifecycle events stop reaching this
        // adapter at once.
        if (mLifecycleListener != null) {
            dispatcher.listeners.remove(mLifecycleListener);
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        // Set right away, although destroy itself runs later on the main looper.
        mIsDestroyed = true;
    }

    private void setHeaderBiddingConsumed() {
        // 3: header bidding consumed
        getStatus().headerBiddingState = 3;
    }

    public void setConsumed() {
        LogUtil.d(TAG, "# setConsumed");
        // 3: consumed
        getStatus().setState(3);
        // A consumed ad no longer carries an updated eCPM; the description is rebuilt to match.
        mLineItem.updatedEcpm = 0;
        mLineItem.buildDescription();
    }

    public void setShow() {
        LogUtil.d(TAG, "# setShow");
        getStatus().showTime = System.currentTimeMillis();
    }

    public void setCallShow() {
        LogUtil.d(TAG, "# setCallShow");
        getStatus().callShowTime = System.currentTimeMillis();
    }

    /**
     * Gets the lifecycle listener.
     *
     * @return null by default.
     */
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    /**
     * The actual header bidding logic; empty by default.
     */
    public void headerBidding() {
    }

    /**
     * The actual destroy logic, needs to be implemented in the subclass.
     */
    public abstract void destroy();

    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
    }

    public void notifyHeaderBiddingWin(BidWinNotice notice) {
    }

    /**
     * Gets the network sdk version.
     *
     * @return An empty string by default.
     */
    @Override
    public String getNetworkSdkVersion() {
        return "";
    }

    /**
     * Gets the mediation version.
     *
     * @return An empty string by default.
     */
    @Override
    public String getMediationVersion() {
        return "";
    }

    /**
     * Sets the network configs.
     *
     * @param networkConfigs The network configs.
     */
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    public NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    public <C> C getNetworkConfig(Class<C> type) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfig(type) : null;
    }

    /**
     * Gets the network configuration by type.
     * If no network configs are set, the global network configuration is returned.
     *
     * @param type Network configuration class type.
     * @param <C>  Generic class
     * @return The network configuration, or the global one.
     */
    public <C> C getNetworkConfigOrGlobal(Class<C> type) {
        // Without per-ad configs the global config for this type is used, whereas getNetworkConfig
        // returns null in that case.
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfigOrGlobal(type) : NetworkConfigs.getGlobalNetworkConfig(type);
    }

    @Override
    public Object getNetworkAd() {
        return null;
    }

    public AdContentInfo getAdContentInfo() {
        AdContentInfo adContentInfo = null;
        try {
            // Each ad type builds its own content info; a type not listed here, or one that
            // throws, gets an empty AdContentInfo.
            if (this instanceof BannerAdapter) {
                adContentInfo = ((BannerAdapter) this).innerGetBannerData();
            } else if (this instanceof InterstitialAdapter) {
                adContentInfo = ((InterstitialAdapter) this).innerGetInterstitialData();
            } else if (this instanceof FeedAdapter) {
                adContentInfo = ((FeedAdapter) this).innerGetFeedData(null);
            } else if (this instanceof AbstractRewardedVideoAd) {
                adContentInfo = ((AbstractRewardedVideoAd) this).innerGetRewardedVideoData();
            } else if (this instanceof SplashAdapter) {
                adContentInfo = ((SplashAdapter) this).buildSplashData();
            }
        } catch (Exception | Error e) {
            // ignored, an empty AdContentInfo is used instead
        } finally {
            // Done in finally so the caller always receives a non-null object with the network ad
            // attached, even when building the content info failed.
            if (adContentInfo == null) {
                adContentInfo = new AdContentInfo();
            }
            try {
                adContentInfo.setNetworkAd(getNetworkAd());
            } catch (Exception | Error e) {
                // ignored
            }
        }
        return adContentInfo;
    }

    /**
     * @return the ad config, null by default.
     */
    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    /**
     * Sets the ad config.
     *
     * @param adConfig The ad config.
     */
    public void setAdConfig(AdConfig adConfig) {
        this.mAdConfig = adConfig;
    }

    public static class TimeoutHandler extends Handler {
        public WeakReference<BaseAd2> owner;

        public TimeoutHandler(BaseAd2 adapter) {
            // Bound to the main looper, so timeouts, load starts and destroy all run on the UI
            // thread whatever thread calls the inner methods.
            super(Looper.getMainLooper());
            // Held weakly so a pending delayed timeout message does not keep a discarded adapter
            // alive; a collected owner makes the message a no-op.
            owner = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BaseAd2 ad = owner.get();
            if (ad == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_TIMEOUT:
                    // A load that finishes after this timeout is still reported:
                    // notifyAdLoadedImpl sees maxLoadTimeReached and records it as a late success
                    // instead of an auto request.
                    ad.notifyAdLoadFailed(AdError.TIMEOUT().appendError(LogMessages.startBuilder("# TimeOut After MaxLoadTime: ").append(ad.getMaxLoadTime()).append("s").toString()));
                    // Set after notifyAdLoadFailed, because that method clears the flag; reversing
                    // the two lines would leave it false and lose the late-load marker.
                    ad.getStatus().maxLoadTimeReached = true;
                    break;
                case MSG_HEADER_BIDDING_TIMEOUT:
                    ad.notifyHeaderBiddingFailed(AdError.TIMEOUT().appendError(LogMessages.startBuilder("# TimeOut After MaxHeaderBiddingTime: ").append(ad.getMaxHeaderBiddingTime()).append("s").toString()));
                    break;
            }
        }
    }

}
