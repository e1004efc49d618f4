/*
 * Implements Mediator.AdFilter by requiring an adapter that exists and whose innerIsReady returns
 * true.
 */
package ads.mediation;

import ad.adapter.BaseAd;

/**
 * Accepts the adapters that hold a ready ad.
 */
public class ReadyFilter<T extends BaseAd> implements Mediator.AdFilter<T> {
    public Mediator<T> mediator;

    public ReadyFilter(Mediator<T> mediator) {
        this.mediator = mediator;
    }

    @Override
    public boolean accepts(T ad) {
        // The null test runs first, so a missing adapter is rejected before innerIsReady could be
        // called on it.
        return ad != null && ad.innerIsReady();
    }
}
