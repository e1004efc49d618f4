/*
 * Base for banner adapters, adding refresh gating, failure backoff, pixel sizing and tracking that
 * fires once per loaded ad on top of BaseAd2. Subclasses supply getAdView and getHtml, and callers
 * go through innerGetAdView, which guards the subclass call and starts impression tracking.
 * notifyAdLoaded resets the four tracking flags and splits three cases: a normal load, a late load
 * after the max load time, and a refresh the network did on its own, which gets a fresh request id
 * and a tracked request. Failures stretch mRefreshInterval by 1.5 up to 150 s, and a successful
 * load resets it to the configured value.
 */
package ad.adapter;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.BannerData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

import app.log.LogMessages;

public abstract class BannerAdapter extends BaseAd2 {

    /**
     * Backoff cap in milliseconds: 150000 ms.
     */
    public final int MAX_REFRESH_INTERVAL = 150 * 1000;

    public final double BACKOFF_FACTOR = 1.5;

    /**
     * Starts at 0 and is set on the first failure or load; this, not the configured value, is what
     * the refresh gate compares against.
     */
    public int mRefreshInterval;
    /**
     * Screen width in pixels, read once at construction and used as the full-width banner size.
     */
    public int SIZE_MATCH_PARENT;

    public boolean mHasTrackShown;
    public boolean mHasTrackCallShow;
    public boolean mHasTrackClick;
    public boolean mHasTrackClose;

    public BannerAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        SIZE_MATCH_PARENT = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Measures from loadedTime if the ad ever loaded, else from loadStartTime. Example:
     * mRefreshInterval 30000 and a load 20000 ms ago gives false. A configured interval of 0 skips
     * the gate entirely.
     */
    private boolean hasPassBannerRefreshInterval() {
        if (mLineItem.bannerRefreshInterval == 0) {
            LogUtil.d(TAG, "Don't Has Refresh Interval");
            return true;
        }
        long loadTime = getStatus().loadedTime > 0 ? getStatus().loadedTime : getStatus().loadStartTime;
        boolean hasPassInterval = System.currentTimeMillis() - loadTime > mRefreshInterval;
        LogMessages.logDebugBool("hasPassBannerRefreshInterval: ", hasPassInterval, TAG);
        return hasPassInterval;
    }

    private void trackCallShow(View view) {
        // Fires at most once per loaded ad; a null view returns before setting the flag, so a
        // later call with a real view can still track.
        if (mHasTrackCallShow || view == null) {
            return;
        }
        mHasTrackCallShow = true;
        // The tracker destroys itself in its first impression callback, so the call-show event is
        // recorded once.
        final ImpressionTracker tracker = new ImpressionTracker(mContext);
        tracker.setIsInnerAdapter(true);
        tracker.track(view, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View rootView) {
                tracker.destroy();
                setCallShow();
                TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                        .setLineItem(mLineItem)
                        .setLineItemRequestId(getLineItemRequestId())
                        .setSceneId(mSceneId)
                        .setAdContentInfo(innerGetBannerData()));
            }
        });
    }

    @Override
    public boolean canHeaderBidding() {
        // The refresh gate is checked after the parent's checks; in canLoad it comes first, so the
        // parent check and its logging are skipped while the interval is still running.
        return super.canHeaderBidding() && hasPassBannerRefreshInterval();
    }

    @Override
    public boolean canLoad() {
        return hasPassBannerRefreshInterval() && super.canLoad();
    }

    /**
     * 获取 Banner 广告信息.
     *
     * @return Banner 广告信息.
     */
    public BannerData getBannerData() {
        // Default empty data for subclasses to override; innerGetBannerData also replaces a null
        // return.
        return new BannerData();
    }

    /**
     * Returns pixels via dp2px; Facebook's 320x100 size uses 90 dp instead of 100, and an unlisted
     * size falls back to 50 dp.
     */
    public int getHeight() {
        int height = 0;
        switch (mLineItem.bannerAdSize) {
            case BANNER_320x50:
                height = ScreenUtil.dp2px(mContext, 50);
                break;
            case BANNER_300x250:
                height = ScreenUtil.dp2px(mContext, 250);
                break;
            case BANNER_320x100_LARGE:
                if (mLineItem.network == Network.FACEBOOK) {
                    height = ScreenUtil.dp2px(mContext, 90);
                } else {
                    height = ScreenUtil.dp2px(mContext, 100);
                }
                break;
            case BANNER_468x60:
                height = ScreenUtil.dp2px(mContext, 60);
                break;
            case BANNER_728x90:
                height = ScreenUtil.dp2px(mContext, 90);
                break;
            case BANNER_AUTO:
                height = getSmartBannerHeight(mContext);
                break;
            default:
                height = ScreenUtil.dp2px(mContext, 50);
        }
        return height;
    }

    public int getRefreshInterval() {
        return mRefreshInterval;
    }

    /**
     * Hook for BANNER_AUTO; the base height is 50 dp.
     */
    public int getSmartBannerHeight(Context context) {
        return ScreenUtil.dp2px(context, 50);
    }

    /**
     * Facebook banners of the 320 and 300 sizes take the full screen width, while other networks
     * get the fixed dp width.
     */
    public int getWidth() {
        int width = SIZE_MATCH_PARENT;
        switch (mLineItem.bannerAdSize) {
            case BANNER_320x50:
            case BANNER_320x100_LARGE:
                if (mLineItem.network == Network.FACEBOOK) {
                    width = SIZE_MATCH_PARENT;
                } else {
                    width = ScreenUtil.dp2px(mContext, 320);
                }
                break;
            case BANNER_300x250:
                if (mLineItem.network == Network.FACEBOOK) {
                    width = SIZE_MATCH_PARENT;
                } else {
                    width = ScreenUtil.dp2px(mContext, 300);
                }
                break;
            case BANNER_468x60:
                width = ScreenUtil.dp2px(mContext, 468);
                break;
            case BANNER_728x90:
                width = ScreenUtil.dp2px(mContext, 728);
                break;
            case BANNER_AUTO:
            default:
                width = SIZE_MATCH_PARENT;
                break;
        }
        return width;
    }

    /**
     * Catches Exception and Error so a failing subclass yields null; trackCallShow then skips
     * tracking for that null view.
     */
    public View innerGetAdView() {
        View view = null;
        try {
            view = getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        trackCallShow(view);
        return view;
    }

    /**
     * Always returns a non-null BannerData, falling back to an empty one; a failure to attach the
     * network ad is swallowed and the data is returned without it.
     */
    public BannerData innerGetBannerData() {
        BannerData bannerData;
        try {
            bannerData = getBannerData();
            if (bannerData == null) {
                bannerData = new BannerData();
            }
        } catch (Exception | Error e) {
            bannerData = new BannerData();
        }
        try {
            bannerData.setNetworkAd(getNetworkAd());
        } catch (Exception | Error e) {

        }
        return bannerData;
    }

    @Override
    public void notifyAdClicked() {
        super.notifyAdClicked();
        // Only the first click per loaded ad is tracked and marks the ad consumed, but the
        // listener hears every click.
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "# Ad Clicked");
            setConsumed();
            // Ad SpentTime
            int duration = 0;
            // Time from show to click, e.g. shown 1200 ms earlier gives 1200; it stays 0 if
            // shownTime was never set.
            if (getStatus().shownTime > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().shownTime);
                LogMessages.logDebugWithTag("click duration: ", duration, "ms", TAG);
            }
            TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetBannerData())
                    .setDuration(duration));
        } else {
            LogUtil.d(TAG, "# Ad Clicked Again");
        }
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.configId);
        }
    }

    @Override
    public void notifyAdClosed() {
        // The flag only changes the log line; the listener is notified on every close.
        super.notifyAdClosed();
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "# Ad Closed");
        } else {
            LogUtil.d(TAG, "# Ad Closed Again");
        }

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClosed(mLineItem.configId);
        }
    }

    @Override
    public void notifyAdLoadFailed(AdError adError) {
        // A failure while not loading comes from a refresh the network started on its own, so a
        // fresh request id is generated and the request is tracked before the failure is reported;
        // this is skipped once the max load time was reached.
        if (!getStatus().isLoading()) {
            if (!getStatus().maxLoadTimeReached) {
                LogUtil.e(TAG, "# Ad Auto Request Failed");
                generateLineItemRequestId();
                TorneRelAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create()
                        .setLineItem(mLineItem)
                        .setLineItemRequestId(getLineItemRequestId())
                        .setAdUnitRequestId(getAdUnitRequestId()));
            }
        } else {
            LogUtil.e(TAG, "# Ad Failed");
        }
        super.notifyAdLoadFailed(adError);

        // Backoff example with a configured 30000: the first failure sets 30000, then 45000, 67500
        // and 101250, and the next 151875 is capped at 150000. A configured 0 stays 0.
        if (mRefreshInterval == 0) {
            mRefreshInterval = mLineItem.bannerRefreshInterval;
        } else {
            mRefreshInterval = Math.min(MAX_REFRESH_INTERVAL,
                    (int) (mRefreshInterval * BACKOFF_FACTOR));
        }
        LogUtil.d(TAG, "update refresh interval: " + mRefreshInterval + "ms");
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.configId, adError);
        }
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // A new ad starts with all once-only tracking flags cleared.
        mHasTrackCallShow = false;
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        if (!getStatus().isLoading()) {
            // The late load finishing a timed-out request is treated as a normal load and clears
            // the flag.
            if (getStatus().maxLoadTimeReached) {
                LogUtil.d(TAG, "# Ad Loaded After MaxLoadTime");
                getStatus().maxLoadTimeReached = false;
                getStatus().onLoaded();
                logLoadSpentTime();
            } else {
                LogUtil.d(TAG, "# Ad Auto Request Loaded");
                // Refresh path: keeps the load duration, tracks the new request, clears
                // lastRefreshTime and fetches the view so call-show tracking starts for the new
                // ad.
                getStatus().onAutoLoaded();
                // 生成Request Id
                generateLineItemRequestId();
                TorneRelAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create()
                        .setLineItem(mLineItem)
                        .setLineItemRequestId(getLineItemRequestId())
                        .setAdUnitRequestId(getAdUnitRequestId()));
                getStatus().lastRefreshTime = 0;
                 innerGetAdView();
            }
        } else {
            LogUtil.d(TAG, "# Ad Loaded");
            getStatus().onLoaded();
            logLoadSpentTime();
        }

        // Any successful load cancels the accumulated backoff.
        mRefreshInterval = mLineItem.bannerRefreshInterval;
        LogUtil.d(TAG, "reset refresh interval: " + mRefreshInterval + "ms");
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.configId);
        }
    }

    @Override
    public synchronized void notifyAdShown() {
        super.notifyAdShown();
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "# Ad Shown");
            setShow();
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.configId);
            }
        } else {
            LogUtil.d(TAG, "# Ad Shown Again");
        }
    }

    /**
     * 获取 Banner 广告对象.
     *
     * @return Banner 广告对象.
     */
    public abstract View getAdView();

    /**
     * Get ad html template, just for Unity.
     *
     * @return ad html template.
     */
    @Deprecated
    public abstract String getHtml();

    /**
     * pause and resume only log.
     */
    @Deprecated
    public void pause() {
        LogUtil.d(TAG, "pause Unity");
    }

    @Deprecated
    public void resume() {
        LogUtil.d(TAG, "resume Unity");
    }

    /**
     * The value holds until the next load resets it or a failure backs it off.
     */
    public void setRefreshInterval(int refresh) {
        mRefreshInterval = refresh;
    }
}
