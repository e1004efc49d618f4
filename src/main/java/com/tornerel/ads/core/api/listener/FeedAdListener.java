/*
 * Mirrors AdListener for feed lists: loading is reported for the whole list, the other events for
 * a single Feed.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

/**
 * Callbacks of a feed list; shown, clicked and closed name the feed they concern, or null.
 */
public interface FeedAdListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);

    void onAdShown(Feed feed);

    void onAdClicked(Feed feed);

    void onAdClosed(Feed feed);
}
