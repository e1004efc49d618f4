/*
 * Implements Mediator.AdFilter with only a null check, so adapters pass whether or not their ad is
 * ready, unlike ReadyFilter.
 */
package ads.mediation;

import ad.adapter.BaseAd;

/**
 * Accepts every adapter that exists.
 */
public class NonNullFilter<T extends BaseAd> implements Mediator.AdFilter<T> {
    public Mediator<T> mediator;

    public NonNullFilter(Mediator<T> mediator) {
        this.mediator = mediator;
    }

    @Override
    public boolean accepts(T ad) {
        return ad != null;
    }
}
