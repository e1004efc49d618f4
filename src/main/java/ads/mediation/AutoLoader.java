/*
 * Turns Mediator into a loader that refills its ad unit: each close of a shown ad starts a new
 * load cycle.
 */
package ads.mediation;

import com.tornerel.ads.core.api.ad.AutoLoadConfig;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

import ad.adapter.BaseAd;
import ads.config.AdUnitConfig;

/**
 * The loader of an auto-load ad unit: it loads with the auto-load parallel count, skips the
 * header-bidding wait, and starts the next cycle when a shown ad closes, so the unit keeps an ad
 * ready.
 */
public class AutoLoader<T extends BaseAd> extends Mediator<T> {
    public AutoLoadConfig autoLoadConfig;

    public AutoLoader(AdUnitConfig adUnit, LineItemFilter lineItemFilter, AutoLoadConfig autoLoadConfig, AdLoadCallback<T> adapterFactory) {
        super(adUnit, lineItemFilter, adapterFactory);
        this.autoLoadConfig = autoLoadConfig;
        // With no config, the parallel count set by Mediator's constructor stays as it was.
        if (autoLoadConfig != null) {
            parallelCount = autoLoadConfig.getParallelCount();
        }
    }

    @Override
    public void onAdClosed(String configId) {
        // The base close handling runs first, and only then does the new cycle start, so a
        // replacement begins loading as soon as one ad is used.
        super.onAdClosed(configId);
        requestLoad();
    }
}
