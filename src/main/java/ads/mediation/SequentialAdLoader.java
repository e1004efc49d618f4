/*
 * Turns Mediator into a one-at-a-time loader by fixing the parallel count after the base
 * constructor has run.
 */
package ads.mediation;

import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

import ad.adapter.BaseAd;
import ads.config.AdUnitConfig;

/**
 * The loader of an ad unit that does not take a cached ad first: its line items load one at a
 * time, in their order, so the first one that fills is the ad.
 */
public class SequentialAdLoader<T extends BaseAd> extends Mediator<T> {

    public SequentialAdLoader(AdUnitConfig adUnit, LineItemFilter lineItemFilter, AdLoadCallback<T> adapterFactory) {
        super(adUnit, lineItemFilter, adapterFactory);
        // Assigned after super, so it replaces whatever count Mediator's constructor chose.
        parallelCount = 1;
    }
}
