/*
 * Wraps a FeedListLoader: the setters pass id, listener, count and express size straight to it,
 * loadAd starts it, and getFeedList takes feeds from its ready adapter. Taken feeds are held, so
 * the list stays ready and can be fetched again until loadAd or destroy clears them.
 */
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

    /** The feeds taken since the last load: they stay ready to show until the next load. */
    private List<Feed> mTakenFeeds = new ArrayList<Feed>();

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
        mTakenFeeds = new ArrayList<Feed>();
        mAdUnit.loadAd();
    }

    public boolean isReady() {
        // Ready while the loader has a ready adapter, or while feeds taken earlier are still held.
        return mAdUnit.isReady() || !mTakenFeeds.isEmpty();
    }

    /**
     * The feeds of the ready line item; taking them consumes that line item's ads.
     */
    public List<Feed> getFeedList() {
        FeedAdapter adapter = mAdUnit.getReadyAdapter();
        if (adapter != null) {
            // A ready adapter replaces the held feeds; without one, the feeds taken earlier are
            // returned again. The caller always gets its own copy, so changing it leaves the held
            // list alone.
            mTakenFeeds = new ArrayList<Feed>(adapter.innerGetFeedList());
        }
        return new ArrayList<Feed>(mTakenFeeds);
    }

    public void destroy() {
        mTakenFeeds = new ArrayList<Feed>();
        mAdUnit.destroy();
    }
}
