/*
 * Contract for an ad network: it reports its name and init state, initializes with a Context, and
 * builds a provider for each presenter.
 */
package ads.core;

import android.content.Context;

import ads.provider.AdProvider;
import app.ads.model.AdPresenterEntity;
import app.ads.model.ProviderEntity;

public interface AdVendor {
    String getVendorName();
    boolean isInitialized();
    void initialize(Context context);
    AdProvider createAd(Context context, AdPresenterEntity adPresenter, ProviderEntity adInfo);
}
