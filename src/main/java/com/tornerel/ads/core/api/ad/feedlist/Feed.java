/*
 * Pairs a network ad object with the FeedAdapter that loaded it. Every data, line item and view
 * request is answered by that adapter using this object. The feed also keeps its own index and the
 * scene of its last view request.
 */
package com.tornerel.ads.core.api.ad.feedlist;

import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.List;

import ad.adapter.FeedAdapter;

/**
 * One ad of a loaded feed list: the network's ad object and the adapter that loaded it, which
 * builds its view.
 */
public class Feed<T> {

    private final FeedAdapter<T> adapter;
    private final T originData;
    /**
     * -1 until setFeedIndex is called.
     */
    private int feedIndex = -1;
    private String sceneId;

    public Feed(FeedAdapter<T> adapter, T originData) {
        this.adapter = adapter;
        this.originData = originData;
    }

    /**
     * The feed of the list that wraps the network ad object, or null.
     */
    public static <F extends Feed> F findFeed(Object originData, List<F> feeds) {
        // A null object or list finds nothing.
        if (originData == null || feeds == null) {
            return null;
        }
        for (F feed : feeds) {
            // Compares by identity, so only the exact object passed matches, and the first such
            // feed wins.
            if (feed != null && feed.getOriginData() == originData) {
                return feed;
            }
        }
        return null;
    }

    public T getOriginData() {
        return originData;
    }

    public FeedData getFeedData() {
        return adapter.innerGetFeedData(originData);
    }

    public ILineItem getLineItem() {
        return adapter.getLineItem();
    }

    public int getFeedIndex() {
        return feedIndex;
    }

    public void setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
    }

    /**
     * The scene the feed's view was last asked for, else the adapter's scene.
     */
    public String getSceneId() {
        return sceneId != null ? sceneId : adapter.getSceneId();
    }

    /**
     * Builds the view with the layout set on the feed list.
     */
    public View getView(String sceneId) {
        // The scene is recorded before the view is built, so getSceneId reports it from then on.
        this.sceneId = sceneId;
        return adapter.innerGetView(originData);
    }

    public View getView(String sceneId, NativeAdLayout nativeAdLayout) {
        // Same as above, but the adapter builds the view with the layout given here.
        this.sceneId = sceneId;
        return adapter.innerGetView(originData, nativeAdLayout);
    }
}
