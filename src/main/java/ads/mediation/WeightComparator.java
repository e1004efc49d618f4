/*
 * Implements Mediator.ElapsedProvider like PriorityComparator, but reads shownTime instead of
 * loadedTime.
 */
package ads.mediation;

import ad.adapter.BaseAd;

/**
 * Picks by the time the adapter's ad was last shown.
 */
public class WeightComparator<T extends BaseAd> implements Mediator.ElapsedProvider<T> {
    public Mediator<T> mediator;

    public WeightComparator(Mediator<T> mediator) {
        this.mediator = mediator;
    }

    @Override
    public long elapsedOf(T ad) {
        return ad.getStatus().shownTime;
    }
}
