/*
 * Stands apart from AdListener2 rather than extending it; each per-feed callback passes the line
 * item id together with the Feed, so the loader can follow feeds one by one.
 */
package app.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;

/**
 * What a feed list adapter reports to the loader: load results and, per feed, shown (added),
 * clicked (changed) and closed (removed).
 */
public interface FeedListener {

    void onAdLoaded(String lineItemId);

    void onAdFailedToLoad(String lineItemId, AdError adError);

    void onFeedAdded(String lineItemId, Feed feed);

    void onFeedChanged(String lineItemId, Feed feed);

    void onFeedRemoved(String lineItemId, Feed feed);
}
