/*
 * Receives a user-agent string through the ConfigHolder string callback and stores it in the
 * shared static UserAgentHolder.userAgent, which every instance writes to.
 */
package device;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.ads.sdk.core.impl.info.ConfigHolder;
import app.ads.sdk.core.impl.info.UserAgentReader;

public final class UserAgentCallback implements ConfigHolder.StringCallback {
    public final Context context;

    public UserAgentCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onUserAgent(@Nullable String value) {
        // A null or empty value falls back to a fresh UserAgentReader; if that read is also empty,
        // the previously stored value is left unchanged.
        if (TextUtils.isEmpty(value)) {
            UserAgentReader reader = new UserAgentReader(context);
            String userAgent = reader.userAgent;
            if (!TextUtils.isEmpty(userAgent)) {
                UserAgentHolder.userAgent = userAgent;
            }
        } else {
            UserAgentHolder.userAgent = value;
        }
    }
}
