package app.ads.config;

import android.content.Context;

import ads.core.AdConfigs;

public abstract class AdProviderConfig extends BaseAdConfig {
    public AdProviderConfig(Context context) {
        super(context);
        if (!AdConfigs.isSdkReady()) {
            throw new IllegalStateException("AppRemoteConfigController.getInstance().init() must be called first.");
        }
    }
}
