/*
 * Base for one form of a network's interstitial. The multi adapter creates it with its listeners
 * and sets the ad config and network configs before each loadAd or headerBidding. It then calls
 * show, the bid notices and destroy on it. Subclasses must implement load, show and destroy; the
 * other hooks default to ready, no bidding, empty data and no network ad. Results go back only
 * through the listeners held here.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * One form of a network's interstitial (image, video, ...), run by a CustomMultiInterstitial that
 * picks it; it reports to the listeners of that adapter.
 */
public abstract class BaseInterstitial {

    /**
     * Simple name of the runtime subclass, so each form gets its own tag.
     */
    public String TAG = getClass().getSimpleName();
    private final AdListener mAdListener;
    private final HeaderBiddingListener mHeaderBiddingListener;
    /**
     * Both stay null until the adapter sets them, and the getters below fall back while they are
     * null.
     */
    private AdConfig mAdConfig;
    private NetworkConfigs mNetworkConfigs;

    public BaseInterstitial(Context context, ILineItem lineItem, AdListener adListener) {
        this(context, lineItem, adListener, null);
    }

    public BaseInterstitial(Context context, ILineItem lineItem, AdListener adListener,
                            HeaderBiddingListener headerBiddingListener) {
        mAdListener = adListener;
        mHeaderBiddingListener = headerBiddingListener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    /**
     * The listener as the interstitial adapter's, which also hears of the video.
     */
    public InterstitialAdListener getInterstitialAdListener() {
        // Only valid when the listener passed in is an InterstitialAdListener; any other listener
        // makes this cast throw ClassCastException.
        return (InterstitialAdListener) mAdListener;
    }

    public HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    public AdConfig getAdConfig() {
        // While none is set, a fresh default AdConfig is built on every call, so edits to the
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
        // With no NetworkConfigs set, the global config of that type is read instead.
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfigOrGlobal(type)
                : NetworkConfigs.getGlobalNetworkConfig(type);
    }

    public abstract void loadAd();

    public abstract void show(Context context);

    public abstract void destroy();

    public boolean isReady() {
        // Returns true unless a form overrides it, so the adapter treats a form without its own
        // check as always ready.
        return true;
    }

    public void headerBidding() {
    }

    public void notifyHeaderBiddingWin(BidWinNotice notice) {
    }

    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
    }

    public InterstitialData getInterstitialData() {
        return new InterstitialData();
    }

    public Object getNetworkAd() {
        return null;
    }
}
