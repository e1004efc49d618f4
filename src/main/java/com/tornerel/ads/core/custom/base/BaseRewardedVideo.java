/*
 * Base for one form of a network's rewarded video, with the same life cycle as the interstitial
 * forms. The adapter sets the config and network configs before loadAd or headerBidding, then
 * calls show, the bid notices and destroy. The listener is typed as RewardedVideoAdListener from
 * the start, so no cast is needed to reach it. Hooks other than load, show and destroy default to
 * ready, no bidding and empty data.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * One form of a network's rewarded video (normal, interactive, ...), run by a CustomMultiRewardedVideo that
 * picks it; it reports to the listeners of that adapter.
 */
public abstract class BaseRewardedVideo {

    public String TAG = getClass().getSimpleName();
    private final RewardedVideoAdListener mAdListener;
    private final HeaderBiddingListener mHeaderBiddingListener;
    /**
     * Null until set by the adapter; getAdConfig and getNetworkConfigOrGlobal fall back while they
     * are.
     */
    private AdConfig mAdConfig;
    private NetworkConfigs mNetworkConfigs;

    public BaseRewardedVideo(Context context, ILineItem lineItem, RewardedVideoAdListener adListener) {
        this(context, lineItem, adListener, null);
    }

    public BaseRewardedVideo(Context context, ILineItem lineItem, RewardedVideoAdListener adListener,
                            HeaderBiddingListener headerBiddingListener) {
        mAdListener = adListener;
        mHeaderBiddingListener = headerBiddingListener;
    }

    public RewardedVideoAdListener getAdListener() {
        return mAdListener;
    }

    public HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    public AdConfig getAdConfig() {
        // Returns a new default each time while unset, so changes made to that default are lost.
        return mAdConfig != null ? mAdConfig : new AdConfig();
    }

    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    public <C> C getNetworkConfigOrGlobal(Class<C> type) {
        // Without NetworkConfigs the global config for the type is used.
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfigOrGlobal(type)
                : NetworkConfigs.getGlobalNetworkConfig(type);
    }

    public abstract void loadAd();

    public abstract void show(Context context);

    public abstract void destroy();

    public boolean isReady() {
        // The default is always ready; a form with its own load state overrides it.
        return true;
    }

    public void headerBidding() {
    }

    public void notifyHeaderBiddingWin(BidWinNotice notice) {
    }

    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
    }

    public RewardedVideoData getRewardedVideoData() {
        return new RewardedVideoData();
    }

    public Object getNetworkAd() {
        return null;
    }
}
