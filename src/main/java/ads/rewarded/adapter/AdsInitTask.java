/*
 * Runs once on a pool thread started by AdsSdkImpl.init. It reads the application context from the
 * framework, builds a UserAgentCallback for it, passes on any user agent already held in
 * UserAgentHolder, and then hands that same callback to a ConfigSyncTask.
 */
package ads.rewarded.adapter;

import android.content.Context;

import device.UserAgentCallback;
import device.UserAgentHolder;
import sdk.ads.core.internal.main.sync.ConfigSyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdsInitTask implements Runnable {

    public final AdsSdkImpl framework;

    public AdsInitTask(AdsSdkImpl framework) {
        this.framework = framework;
    }

    @Override
    public void run() {
        Context context = framework.appContext;
        UserAgentCallback callback = new UserAgentCallback(context);
        String userAgent = UserAgentHolder.userAgent;
        // Only a user agent already held in UserAgentHolder is delivered here.
        if (userAgent != null) {
            callback.onUserAgent(userAgent);
        }
        // Each run creates its own cached thread pool, so the config sync runs on a further thread
        // and run() returns without waiting for it.
        Executor executor = Executors.newCachedThreadPool();
        ConfigSyncTask configSyncTask = new ConfigSyncTask(context, callback);
        executor.execute(configSyncTask);
    }
}
