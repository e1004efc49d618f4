/*
 * Base for native feed providers: load builds a fresh FeedList, attaches a listener and starts the
 * request, and LoadListener turns the resulting events into timeout handling, tracking and
 * callbacks. load is refused while destroyed or while isLoading is set. notifyAdLoaded and
 * notifyLoadFailed clear isLoading again and set isLoaded. On a load, only the first feed's line
 * item name becomes the AdInfo passed to callback. isExpired then judges the loaded ad from
 * isLoaded and lastAdFetchedTime.
 */
package ads.provider;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.LayoutRes;

import app.core.ThinkLog;
import app.ads.config.AdController;
import app.ads.model.AdLayoutIds;
import app.ads.model.AdMarker;
import app.ads.model.ProviderEntity;
import app.ads.provider2.FeedAdProvider;
import app.ads.provider2.ModooPlayFeedAdListener;
import app.ads.listeners.AdShowListener;
import ads.provider.listener.AdEventMarker;
import ads.provider.listener.NativeAdEventListener;
import app.ads.model2.AdInfo;

import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class NativeAdProvider extends AdProviderBase<NativeAdEventListener, AdShowListener> {

    public static final ThinkLog LOG5 = ThinkLog.forTag(ThinkLog.xorDecode(""));
    public NativeAdCallback callback2 = new NativeAdCallback() {};
    public AdEventMarker eventListener;

    public AdLayoutIds adConfig;
    @LayoutRes
    public int layoutRes;

    public AdInfo nativeAd;

    public boolean isShown = false;
    public boolean isClicked = false;
    public boolean isLoading = false; // 在加载中时，不再加载
    /**
     * Elapsed-realtime of the last successful load, read by isExpired; zero means no load has been
     * recorded.
     */
    public long lastAdFetchedTime;
    public boolean isLoaded = false;
    public AdShowListener loadListener = new LoadListener();
    public Set<Object> trackedObjects = new HashSet<>();
    /**
     * Elapsed-realtime when the last request started, used by onLoaded to compute the load time.
     */
    public long requestStartTime;

    public NativeAdProvider(Context context, ProviderEntity providerEntity) {
        super(context, providerEntity);
    }

    public abstract View createView(Context context, AdMarker adMarker);

    @Override
    public void destroy(Context context) {
        // Resets the load state, but load still returns early afterwards because destroyed is set.
        callback2 = null;
        lastAdFetchedTime = 0;
        requestStartTime = 0;
        isLoaded = false;
        isLoading = false;
        destroyed = true;
        callback = null;
        timedOut = false;
    }

    @Override
    public final void load(Context context) {
        if (destroyed) {
            LOG5.warn("Provider " + adUnit + " is destroyed, cancel load Ad");
            return;
        }
        if (isLoading) {
            LOG5.warn("Is already in loading, cancel loadAds");
            return;
        }
        // Set before the request so that a second load returns early until notifyAdLoaded or
        // notifyLoadFailed clears it.
        isLoading = true;
        isLoaded = false;

        // This cast requires the provider to be a FeedAdProvider, or a ClassCastException is
        // thrown.
        FeedAdProvider feedAdProvider = (FeedAdProvider) this;
        if (feedAdProvider.destroyed) {
            FeedAdProvider.LOG.warn("Provider is destroyed, loadAd: " + feedAdProvider.adUnit);
        } else {
            FeedList feedList = feedAdProvider.feedList;
            // The previous list is destroyed and its listener cleared before a new list is built
            // for this request.
            if (feedList != null) {
                feedList.destroy();
                feedAdProvider.feedList.setADListener(null);
                feedAdProvider.feedList = null;
            }
            feedAdProvider.feedList = new FeedList(feedAdProvider.context);
            feedAdProvider.feedList.setAdUnitId(feedAdProvider.unitId);
            feedAdProvider.feedList.setExpressAdSize(new AdSize(feedAdProvider.feedWidth, feedAdProvider.feedHeight));
            int count = feedAdProvider.feedAdCount;
            // A count of zero or less skips setCount.
            if (count > 0) {
                feedAdProvider.feedList.setCount(count);
            }
            feedAdProvider.feedList.setADListener(new ModooPlayFeedAdListener(feedAdProvider));
            ((LoadListener) feedAdProvider.loadListener).onRequestStarted();
            // onRequestStarted runs first, so the start time and the timeout timer are already set
            // when the request goes out.
            feedAdProvider.feedList.loadAd();
        }
    }

    @Override
    public boolean isExpired() {
        if (!isLoaded) {
            LOG5.debug("Not loaded. Timeout is true");
            return true;
        }

        if (lastAdFetchedTime <= 0) {
            LOG5.debug("mLastAdFetchedTime is zero. Timeout is true");
            return true;
        }

        // Example: fetched at 1 000 ms and checked at 3 602 000 ms with no configured period, the
        // lapse of 3 601 000 ms exceeds the 3 600 000 ms default, so the ad is expired.
        long now = SystemClock.elapsedRealtime();
        long timeLapse = now - lastAdFetchedTime;
        long timeoutPeriod = AdController.getInstance().getPreloadTimeoutPeriod(adUnit);

        // A configured period of zero or less falls back to one hour (3 600 000 ms).
        if(timeoutPeriod <= 0) {
            timeoutPeriod = 3600000L;
            LOG5.debug("timeoutPeriod is 0, use the default value: " + 3600000L);
        }

        // A negative lapse also counts as expired.
        return (timeLapse < 0 || timeLapse > timeoutPeriod);
    }

    @Override
    public String getAdType() {
        return "Native";
    }

    /**
     * Forwards nativeAd, which is null when no usable feed was found, and then marks the load
     * finished.
     */
    public final void notifyAdLoaded() {
        if (callback != null) {
            callback.onNativeAdLoaded(nativeAd);
        }

        isLoading = false;
        isLoaded = true;
    }

    public class LoadListener implements AdShowListener {
        @Override
        public void onRequestStarted() {
            requestStartTime = SystemClock.elapsedRealtime();
            startTimeoutTimer();
            trackRequest();
        }

        @Override
        public void onLoaded() {
            // Events that arrive after the timeout flag is set are dropped, leaving state and
            // callbacks untouched.
            if (timedOut) {
                LOG5.debug("Request already timeout");
                return;
            }

            cancelTimeoutTimer();
            trackLoaded();
            isLoaded = true;
            // This stamp also serves as the load end time. Example: a request at 5 000 ms loaded
            // at 5 800 ms tracks 800 ms.
            lastAdFetchedTime = SystemClock.elapsedRealtime();
            if (requestStartTime > 0) {
                long loadTime = lastAdFetchedTime - requestStartTime;
                if (loadTime > 0) {
                    trackRequestTime(loadTime);
                }
            }

            // The AdInfo is built and notifyAdLoaded is called only while callback2 is non-null,
            // which holds until destroy clears it.
            if (callback2 != null) {
                FeedAdProvider provider = (FeedAdProvider) NativeAdProvider.this;
                FeedList feedList = provider.feedList;
                AdInfo adInfo = null;
                if (feedList == null) {
                    FeedAdProvider.LOG.error("mFeedList == null");
                } else {
                    // Only the first feed of the list is used
                    List<Feed> feeds = feedList.getFeedList();
                    if (feeds != null && !feeds.isEmpty()) {
                        Feed feed = feeds.get(0);
                        provider.feed = feed;
                        if (feed == null) {
                            FeedAdProvider.LOG.error("feed == null");
                        } else {
                            // A feed without a line item is discarded by clearing provider.feed,
                            // so nativeAd ends up null.
                            ILineItem lineItem = feed.getLineItem();
                            if (lineItem == null) {
                                FeedAdProvider.LOG.error("lineItem == null");
                                provider.feed = null;
                            } else {
                                adInfo = new AdInfo();
                                adInfo.text = lineItem.getName();
                            }
                        }
                    } else {
                        FeedAdProvider.LOG.error("feedList == null || feedList.isEmpty()");
                    }
                }
                // nativeAd is null on every failure path above, yet the outcome is still reported
                // through notifyAdLoaded.
                nativeAd = adInfo;

                notifyAdLoaded();
            }
        }

        @Override
        public void onClicked() {
            // 回调已经超时，就不再回调了
            if (timedOut) {
                LOG5.debug("Request already timeout");
                return;
            }

            trackClick();

            // 把点击事件通知出去
            if (callback2 != null) {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        }

        @Override
        public void onError(String msg) {
            if (timedOut) {
                LOG5.debug("Request already timeout");
                return;
            }

            // The timer is cancelled and the error tracked before notifyLoadFailed reaches
            // callback and clears the loading flags.
            cancelTimeoutTimer();
            trackEvent("ad_provider_error", msg);

            if (callback2 != null) {
                notifyLoadFailed(msg);
            }
        }
    }

    /**
     * Has no methods; callback2 only serves as a non-null check that gates LoadListener's
     * notifications.
     */
    public interface NativeAdCallback {

    }

    /**
     * Reports the error to callback and clears both flags, so a later load passes the isLoading
     * guard.
     */
    public final void notifyLoadFailed(String msg) {
        if (callback != null) {
            callback.onError(msg);
        }

        isLoading = false;
        isLoaded = false;
    }

}
