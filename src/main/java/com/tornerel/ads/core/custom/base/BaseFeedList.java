/*
 * Base for one way a network serves feed ads, driven by an outer feed list adapter: loadAd fetches
 * ads, getFeedList wraps them as feeds of that adapter, and getView renders one. Subclasses must
 * implement loading, listing, view creation and destroy. Readiness, feed data, feed type and the
 * header bidding hooks have permissive defaults. The listener comes in through the constructor;
 * the bidding listener, ad config and network configs come through setters, may be missing, and
 * the getters fall back.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.List;

/**
 * One form of a network's feed list (custom or network rendered), run by a CustomMultiFeedList
 * that picks it; T is the network's ad object.
 */
public abstract class BaseFeedList<T> {

    /**
     * Public, per instance, and set to the concrete subclass's simple name, so log lines show
     * which form ran.
     */
    public String TAG = getClass().getSimpleName();
    private final FeedAdListener mFeedAdListener;
    private HeaderBiddingListener mHeaderBiddingListener;
    private AdConfig mAdConfig;
    private NetworkConfigs mNetworkConfigs;

    /**
     * Only the listener is kept; the context and line item are left for the subclass to store.
     */
    public BaseFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        mFeedAdListener = feedAdListener;
    }

    public FeedAdListener getFeedAdListener() {
        return mFeedAdListener;
    }

    public HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    public void setHeaderBiddingListener(HeaderBiddingListener headerBiddingListener) {
        mHeaderBiddingListener = headerBiddingListener;
    }

    public AdConfig getAdConfig() {
        // With no config set, every call returns a fresh default AdConfig, so changes made to the
        // returned object are not kept.
        return mAdConfig != null ? mAdConfig : new AdConfig();
    }

    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    public <C> C getNetworkConfigOrGlobal(Class<C> type) {
        // Uses the injected configs' own lookup when present, and otherwise goes straight to the
        // global config of that type.
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfigOrGlobal(type)
                : NetworkConfigs.getGlobalNetworkConfig(type);
    }

    /**
     * Loads num ads.
     */
    public abstract void loadAd(int num);

    /**
     * The loaded ads as feeds of the adapter that runs this form.
     */
    public abstract List<Feed<T>> getFeedList(CustomFeedList<T> customFeedList);

    public abstract View getView(T originData, FeedType feedType, NativeAdLayout nativeAdLayout);

    public abstract void destroy();

    /**
     * Returns an empty FeedData for every ad, and the next method always returns LARGE_IMAGE;
     * subclasses override both to describe the real ad.
     */
    public FeedData getFeedData(T originData) {
        return new FeedData();
    }

    public FeedType getFeedType(T originData) {
        return FeedType.LARGE_IMAGE;
    }

    /**
     * isReady always returns true unless a subclass overrides it.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * The header bidding hooks do nothing by default, so forms without bidding need not override
     * them.
     */
    public void headerBidding() {
    }

    public void notifyHeaderBiddingWin(BidWinNotice notice) {
    }

    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
    }
}
