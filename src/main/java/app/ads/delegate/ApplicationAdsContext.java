/*
 * Adds nothing to AdProviderConfig beyond passing the context up, and serves as the ad
 * controller's data provider.
 */
package app.ads.delegate;

import android.content.Context;

import app.ads.config.AdProviderConfig;

public class ApplicationAdsContext extends AdProviderConfig {
    public ApplicationAdsContext(Context context) {
        super(context);
    }
}
