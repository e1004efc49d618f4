/*
 * Implements Mediator.ElapsedProvider with one status lookup, so adapters are compared by when
 * their ad loaded.
 */
package ads.mediation;

import ad.adapter.BaseAd;

/**
 * Picks by the time the adapter's ad last loaded.
 */
public class PriorityComparator<T extends BaseAd> implements Mediator.ElapsedProvider<T> {
    public Mediator<T> mediator;

    public PriorityComparator(Mediator<T> mediator) {
        this.mediator = mediator;
    }

    @Override
    public long elapsedOf(T ad) {
        return ad.getStatus().loadedTime;
    }
}
