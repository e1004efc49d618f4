/*
 * Namespace for the callback that receives the user agent string, which may be null.
 */
package app.ads.sdk.core.impl.info;

import androidx.annotation.Nullable;

/**
 * Receivers of values handed over by the config sync.
 */
public class ConfigHolder {
    public interface StringCallback {
        void onUserAgent(@Nullable String value);
    }
}
