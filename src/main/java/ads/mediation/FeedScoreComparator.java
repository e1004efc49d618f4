/*
 * Supplies the value Mediator ranks adapters by, taken from the per-feed refresh times stored in
 * each adapter's status.
 */
package ads.mediation;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

import ad.adapter.BaseAd;

/**
 * Picks by the time the adapter last refreshed the given feed (0 when it never did).
 */
public class FeedScoreComparator<T extends BaseAd> implements Mediator.ElapsedProvider<T> {
    public Mediator<T> mediator;
    public Feed feed;

    public FeedScoreComparator(Mediator<T> mediator, Feed feed) {
        this.mediator = mediator;
        this.feed = feed;
    }

    @Override
    public long elapsedOf(T ad) {
        // A null feed, a feed with no origin data, or no recorded refresh for that origin each
        // give 0 instead of a null unboxing.
        Object originData = feed != null ? feed.getOriginData() : null;
        Long refreshTime = originData != null ? ad.getStatus().feedRefreshTimes.get(originData) : null;
        return refreshTime != null ? refreshTime : 0;
    }
}
