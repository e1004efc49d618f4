/*
 * Lets a loader ask the ad unit for one adapter per line item. LoadResult carries either the
 * adapter or the AdError that explains why none was made.
 */
package ads.mediation;

import com.tornerel.ads.core.api.listener.AdError;

import ad.adapter.BaseAd;
import ads.config.LineItem;

/**
 * Makes the adapter of a line item for the loader; the ad unit answers with the adapter or the
 * reason it can't make one.
 */
public interface AdLoadCallback<T extends BaseAd> {

    LoadResult<T> createAdapter(LineItem lineItem);

    class LoadResult<T> {
        public T ad;
        public AdError error;
    }
}
