/*
 * An abstract class rather than an interface, yet every method is abstract and must be overridden;
 * events after loading pass both the line item and the Feed, and FeedList hands this listener to
 * its loader.
 */
package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Feed list callbacks that name the line item and the feed they concern.
 */
public abstract class FeedAdListener {

    public abstract void onAdLoaded(ILineItem lineItem);

    public abstract void onAdFailedToLoad(AdError adError);

    public abstract void onAdShown(ILineItem lineItem, Feed feed);

    public abstract void onAdClicked(ILineItem lineItem, Feed feed);

    public abstract void onAdClosed(ILineItem lineItem, Feed feed);
}
