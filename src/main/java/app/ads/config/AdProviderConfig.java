/*
 * Base for provider configs that depend on the remote config SDK: construction fails with
 * IllegalStateException unless AdConfigs reports the SDK ready, and native and banner preloading
 * follows a global flag.
 */
package app.ads.config;

import android.content.Context;

import ads.core.AdConfigs;
import app.remoteconfig.JsonObjectReader;

public abstract class AdProviderConfig extends BaseAdConfig {
    public AdProviderConfig(Context context) {
        super(context);
        if (!AdConfigs.isSdkReady()) {
            throw new IllegalStateException("AppRemoteConfigController.getInstance().init() must be called first.");
        }
    }

    /**
     * Native and banner ads are preloaded unless the global config sets
     * "PreloadNativeAndBannerAdEnabled" off.
     */
    public boolean shouldPreloadNativeAndBannerAd() {
        JsonObjectReader globalConfig = AdConfigs.getGlobalConfig();
        // A missing global config also counts as enabled.
        return globalConfig == null || globalConfig.getBoolean("PreloadNativeAndBannerAdEnabled", true);
    }
}
