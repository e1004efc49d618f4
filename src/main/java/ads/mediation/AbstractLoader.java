/*
 * Declares the two calls every ad-unit loader offers: start a load cycle, and fetch the ready
 * adapter, which may be null.
 */
package ads.mediation;

import androidx.annotation.Nullable;

import ad.adapter.BaseAd;

/**
 * The loader of one ad unit: a load cycle over the unit's line items, and the ready adapter it
 * holds.
 */
public abstract class AbstractLoader<T extends BaseAd> {

    public abstract void requestLoad();

    @Nullable
    public abstract T getReadyAd();
}
