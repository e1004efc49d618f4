package com.tornerel.ads.core.api.ad.feedlist;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.listener.newapi.FeedAdListener;

import java.util.ArrayList;
import java.util.List;

import ad.adapter.FeedAdapter;
import ads.rewarded.adapter.FeedListLoader;

/**
 * A feed list ad unit as the app uses it: load count feeds, then take them.
 */
public class FeedList {

    private final FeedListLoader mAdUnit;

    public FeedList(Context context) {
        mAdUnit = new FeedListLoader(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnit.setAdUnitId(adUnitId);
    }

    public void setADListener(FeedAdListener listener) {
        mAdUnit.newFeedAdListener = listener;
    }

    public void setCount(int count) {
        mAdUnit.adCount = count;
    }

    public void setExpressAdSize(AdSize adSize) {
        mAdUnit.setExpressAdSize(adSize);
    }

    public void loadAd() {
        mAdUnit.loadAd();
    }

    public boolean isReady() {
        return mAdUnit.isReady();
    }

    /**
     * The feeds of the ready line item; taking them consumes that line item's ads.
     */
    public List<Feed> getFeedList() {
        FeedAdapter adapter = mAdUnit.getReadyAdapter();
        return adapter != null ? new ArrayList<Feed>(adapter.innerGetFeedList()) : new ArrayList<Feed>();
    }

    public void destroy() {
        mAdUnit.destroy();
    }
}
