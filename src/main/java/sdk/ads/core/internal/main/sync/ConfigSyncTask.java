/*
 * A Runnable meant for a worker thread. run builds a UserAgentReader on the given context and
 * passes its userAgent straight to the callback on that same thread, so the callback must move any
 * UI work to the main thread itself.
 */
package sdk.ads.core.internal.main.sync;

import android.content.Context;

import app.ads.sdk.core.impl.info.ConfigHolder;
import app.ads.sdk.core.impl.info.UserAgentReader;

/**
 * Reads the device user agent off the main thread and hands it to the callback.
 */
public class ConfigSyncTask implements Runnable {
    public final Context context;
    public final ConfigHolder.StringCallback callback;

    public ConfigSyncTask(Context context, ConfigHolder.StringCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onUserAgent(new UserAgentReader(context).userAgent);
    }
}
