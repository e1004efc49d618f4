/*
 * Contract for one ad source: load, report its type and ad unit, say whether a loaded ad is stale,
 * and release resources.
 */
package ads.provider;

import android.content.Context;

import app.ads.model.ProviderEntity;

public interface AdProvider {
    void destroy(Context context);

    String getAdType();

    ProviderEntity getAdUnit();

    boolean isExpired();

    void load(Context context);
}
