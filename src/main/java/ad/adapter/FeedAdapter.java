/*
 * Base for ad-network adapters that return a list of feed (native) ads. Subclasses supply the list
 * through getFeedList and each ad's view through getView. This class caches and indexes the list,
 * builds views from a chosen layout and reports lifecycle events. Network callbacks come in
 * through adListener, which routes whole-ad events to notifyAdLoaded or notifyAdLoadFailed and
 * per-feed events to trackShown, trackClick or trackClose. Each of those keeps per-feed events to
 * one report per feed and then calls innerListener when it is set. After each load, pendingFetch
 * makes the next buildFeedList call pull a fresh list, and innerGetView chooses a layout and
 * reports a call-show on the first impression of each view it creates.
 */
package ad.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

import app.listener.AdListener2;
import app.listener.FeedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedAdapter<T> extends BaseAd2 {

    // common
    public int count = 1;
    /**
     * Set by notifyAdLoaded and cleared by buildFeedList, so getFeedList is called once per load
     * instead of on every access.
     */
    public boolean pendingFetch;
    /**
     * Cached result of the last getFeedList call; it may be null, and buildFeedList then returns
     * an empty list.
     */
    public List<Feed<T>> feeds;
    /**
     * Created on first use; contains relies on Feed equality, so a feed that compares equal to one
     * already shown counts as a repeat.
     */
    public List<Feed> shownFeeds;
    /**
     * Created on first use; trackClick uses it so each feed sends at most one click report.
     */
    public List<Feed> clickedFeeds;
    /**
     * Created on first use; only decides between the two log lines in trackClose.
     */
    public List<Feed> closedFeeds;
    /**
     * Optional receiver of all feed events; every call to it is null-checked.
     */
    public FeedListener innerListener;

    // ucm layout
    public NativeAdLayout nativeLayout;
    /**
     * Fallback consulted last by innerGetView, after the multi-style layout and the single layout.
     */
    public INativeAdLayoutPolicy layoutPolicy;
    /**
     * Consulted first by innerGetView, keyed by the feed type of each ad.
     */
    public MultiStyleNativeAdLayout multiStyleLayout;

    public FeedAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * A count of zero or less is treated as one, so setCount(0) or setCount(-2) makes this return
     * 1.
     */
    public int getCount() {
        return count > 0 ? count : 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Gives subclasses the adListener instance to register with the ad network.
     */
    public FeedAdListener getFeedAdListener() {
        return adListener;
    }

    /**
     * A callback may pass a null feed, and the track methods then take their whole-ad path.
     */
    public FeedAdListener adListener = new FeedAdListener() {
        @Override
        public void onAdLoaded() {
            notifyAdLoaded();
        }

        @Override
        public void onAdShown(@Nullable Feed feed) {
            trackShown(feed);
        }

        @Override
        public void onAdClicked(@Nullable Feed feed) {
            trackClick(feed);
        }

        @Override
        public void onAdClosed(@Nullable Feed feed) {
            trackClose(feed);
        }

        @Override
        public void onAdFailedToLoad(AdError error) {
            notifyAdLoadFailed(error);
        }
    };

    @Override
    public void setAdListener(AdListener2 listener) {
        //  feed 广告通过自己的 Listener 通知结果与事件
    }

    @Override
    public boolean innerLoadAd() {
        LogUtil.d(TAG, "Request Ad Count: " + getCount());
        return super.innerLoadAd();
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // the feed list is fetched again on its next access
        pendingFetch = true;
        // pendingFetch was set on the line above, so this call pulls the new list from getFeedList
        // and clears the flag; extraCount therefore equals the fresh list size, e.g. 3 feeds gives
        // 3, and later accesses reuse that list.
        mLineItem.extraCount = getLoadedFeedListCount();
        notifyAdLoadedImpl();
        if (innerListener != null) {
            innerListener.onAdLoaded(mLineItem.configId);
        }
    }

    @Override
    public void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);
        if (innerListener != null) {
            innerListener.onAdFailedToLoad(mLineItem.configId, error);
        }
    }

    @Override
    public void notifyAdShown() {
        trackShown(null);
    }

    /**
     * super.notifyAdShown runs on every call. A null feed is reported every time, with no
     * duplicate check, while a real feed is recorded, timestamped and passed to the listener only
     * the first time.
     */
    private void trackShown(Feed feed) {
        super.notifyAdShown();
        if (feed == null) {
            LogUtil.d(TAG, "# Ad Shown");
            if (innerListener != null) {
                innerListener.onFeedAdded(mLineItem.configId, feed);
            }
            return;
        }
        if (shownFeeds == null) {
            shownFeeds = new ArrayList<>();
        }
        if (!shownFeeds.contains(feed)) {
            LogUtil.d(TAG, "# Ad Shown");
            Object originData = feed.getOriginData();
            if (originData != null) {
                // Stores the first-show time, keyed by the feed's origin data.
                getStatus().feedShownTimes.put(originData, System.currentTimeMillis());
            }
            shownFeeds.add(feed);
            if (innerListener != null) {
                innerListener.onFeedAdded(mLineItem.configId, feed);
            }
        } else {
            LogUtil.d(TAG, "# Ad Shown Again");
        }
    }

    @Override
    public void notifyAdClicked() {
        trackClick(null);
    }

    /**
     * A null feed sends a click report on every call, with empty feed data and no network ad. A
     * real feed sends its report only once. onFeedChanged fires on every call, repeats and null
     * included.
     */
    private void trackClick(Feed feed) {
        super.notifyAdClicked();
        if (feed == null) {
            LogUtil.d(TAG, "# Ad Clicked");
            AdContentInfo adContentInfo = innerGetFeedData(null);
            adContentInfo.setNetworkAd(null);
            InnerTrackItem item = InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setLineItemRequestId(getLineItemRequestId())
                    .setAdContentInfo(adContentInfo);
            TorneRelAdsTracker.getInstance().trackAdClicked(item);
        } else {
            if (clickedFeeds == null) {
                clickedFeeds = new ArrayList<>();
            }
            if (!clickedFeeds.contains(feed)) {
                LogUtil.d(TAG, "# Ad Clicked");
                clickedFeeds.add(feed);
                int duration = 0;
                try {
                    // Duration example: a show time of 10000 and a click at 12500 give 2500 ms; a
                    // show time of 0 or less leaves the duration at 0.
                    long showTime = getStatus().getTimeOf(feed.getOriginData());
                    if (showTime > 0) {
                        duration = (int) (System.currentTimeMillis() - showTime);
                        LogUtil.d(TAG, "click duration: " + duration + "ms");
                    }
                    AdContentInfo adContentInfo = feed.getFeedData();
                    adContentInfo.setNetworkAd(feed.getOriginData());
                    InnerTrackItem item = InnerTrackItem.create()
                            .setLineItem(mLineItem)
                            .setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(mSceneId)
                            .setAdContentInfo(adContentInfo)
                            .setFeedIndex(feed.getFeedIndex())
                            .setDuration(duration);
                    TorneRelAdsTracker.getInstance().trackAdClicked(item);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "# Ad Clicked Again");
            }
        }
        if (innerListener != null) {
            innerListener.onFeedChanged(mLineItem.configId, feed);
        }
    }

    @Override
    public void notifyAdClosed() {
        trackClose(null);
    }

    /**
     * Adds each feed to closedFeeds only once, but onFeedRemoved fires on every call, including
     * repeats and a null feed.
     */
    private void trackClose(Feed feed) {
        super.notifyAdClosed();
        if (feed == null) {
            LogUtil.d(TAG, "# Ad Closed");
        } else {
            if (closedFeeds == null) {
                closedFeeds = new ArrayList<>();
            }
            if (!closedFeeds.contains(feed)) {
                LogUtil.d(TAG, "# Ad Closed");
                closedFeeds.add(feed);
            } else {
                LogUtil.d(TAG, "# Ad Closed Again");
            }
        }
        if (innerListener != null) {
            innerListener.onFeedRemoved(mLineItem.configId, feed);
        }
    }

    public void setFeedAdListener(FeedListener listener) {
        this.innerListener = listener;
    }

    /**
     * Default returns empty data; subclasses override it to describe an ad.
     */
    public FeedData getFeedData(T originData) {
        return new FeedData();
    }

    /**
     * Never returns null: a null result, or anything thrown by the subclass, is replaced with an
     * empty FeedData.
     */
    public FeedData innerGetFeedData(T originData) {
        FeedData feedData;
        try {
            feedData = getFeedData(originData);
            if (feedData == null) {
                feedData = new FeedData();
            }
        } catch (Exception | Error e) {
            feedData = new FeedData();
        }
        return feedData;
    }

    /**
     * Goes through buildFeedList, so it may trigger a fetch as a side effect.
     */
    public int getLoadedFeedListCount() {
        return buildFeedList().size();
    }

    public abstract List<Feed<T>> getFeedList();

    /**
     * Marks the ad consumed before handing out the list.
     */
    public List<Feed<T>> innerGetFeedList() {
        setConsumed();
        return buildFeedList();
    }

    /**
     * Re-fetches only when pendingFetch is set. It reassigns indices on each call and returns a
     * new list, so callers cannot change the cache. indexOf finds the first equal element, so two
     * equal feeds share the lower index.
     */
    private List<Feed<T>> buildFeedList() {
        if (pendingFetch) {
            pendingFetch = false;
            feeds = getFeedList();
            LogUtil.d(TAG, "Loaded Ad Count: " + (feeds != null ? feeds.size() : 0));
        }
        if (feeds == null) {
            return new ArrayList<>();
        }
        for (Feed<T> feed : feeds) {
            feed.setFeedIndex(feeds.indexOf(feed));
        }
        return new ArrayList<>(feeds);
    }

    /**
     * Subclasses build the view for one ad into the given, already inflated layout.
     */
    public abstract View getView(@NonNull T originData, FeedType viewType,
                                 NativeAdLayout layout);

    public void setNativeAdLayout(NativeAdLayout nativeLayout) {
        this.nativeLayout = nativeLayout;
    }

    /**
     * The three setNativeAdLayout overloads fill separate fields, and innerGetView decides which
     * one wins.
     */
    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        this.layoutPolicy = layoutPolicy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        this.multiStyleLayout = multiStyleLayout;
    }

    /**
     * Default type when a subclass does not classify its ads; it also chooses the multi-style
     * layout.
     */
    public FeedType getFeedType(@NonNull T originData) {
        return FeedType.LARGE_IMAGE;
    }

    /**
     * Layout priority is the multi-style layout for this feed type, then nativeLayout, then the
     * policy. For example, a multi-style layout with no entry for LARGE_IMAGE falls back to
     * nativeLayout. A null origin, or no layout at all, returns null.
     */
    public View innerGetView(T originData) {
        if (originData == null) {
            return null;
        }
        FeedType feedType = getFeedType(originData);
        NativeAdLayout layoutSpecial = null;
        if (multiStyleLayout != null) {
            layoutSpecial = multiStyleLayout.getLayout(feedType, mLineItem);
        }
        if (layoutSpecial == null) {
            layoutSpecial = nativeLayout;
        }
        if (layoutSpecial == null && layoutPolicy != null) {
            layoutSpecial = layoutPolicy.getNativeAdLayout(mLineItem);
        }
        if (layoutSpecial == null) {
            LogUtil.d(TAG, "getView() Return Null, Please setNativeAdLayout() Or use getAdView(NativeAdLayout)");
            return null;
        } else {
            // Passes layoutSpecial.copy() instead of the stored layout, so createFeedView inflates
            // whatever copy returns.
            return createFeedView(originData, feedType, layoutSpecial.copy());
        }
    }

    /**
     * Uses the given layout as is, with no copy; a null origin or a null layout returns null.
     */
    public View innerGetView(T t, NativeAdLayout nativeLayout) {
        return t != null && nativeLayout != null ? createFeedView(t, getFeedType(t), nativeLayout) : null;
    }

    /**
     * Inflates the layout, sets the interactive area to all when none is set, asks the subclass
     * for the view and attaches an impression tracker to it.
     */
    private View createFeedView(final T originData, FeedType viewType,
                                @NonNull NativeAdLayout layout) {
        LogUtil.d(TAG, "FeedType: " + viewType.name());
        layout.inflate(mContext);

        if (layout.getInteractiveArea() == null) {
            layout.setInteractiveArea(InteractiveArea.All());
        }
        View feedView = getView(originData, viewType, layout);

        final ImpressionTracker tracker = new ImpressionTracker(mContext);
        tracker.setIsInnerAdapter(true);
        tracker.track(feedView, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                // The tracker is destroyed on its first impression, so each created view reports
                // at most one call-show.
                tracker.destroy();
                // remember when this ad became visible
                if (originData != null) {
                    getStatus().feedRefreshTimes.put(originData, System.currentTimeMillis());
                }
                // Looks the feed up again in the current list; if the origin is not found, the
                // index is -1, the scene is null and the data comes from innerGetFeedData.
                Feed feed = Feed.findFeed(originData, buildFeedList());
                int feedIndex = feed != null ? feed.getFeedIndex() : -1;
                AdContentInfo adContentInfo = feed != null ? feed.getFeedData() : innerGetFeedData(originData);
                try {
                    adContentInfo.setNetworkAd(feed != null ? feed.getOriginData() : null);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                InnerTrackItem item = InnerTrackItem.create()
                        .setLineItem(mLineItem)
                        .setLineItemRequestId(getLineItemRequestId())
                        .setSceneId(feed != null ? feed.getSceneId() : null)
                        .setAdContentInfo(adContentInfo)
                        .setFeedIndex(feedIndex);
                TorneRelAdsTracker.getInstance().trackAdCallShow(item);
            }
        });

        return feedView;
    }

}
