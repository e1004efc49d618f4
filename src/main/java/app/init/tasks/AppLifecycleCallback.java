/*
 * Hooks an app runs at lifecycle points: creation, start, a fresh install with its version code,
 * an upgrade with the old and new codes, and remote config becoming ready or refreshed.
 */
package app.init.tasks;

import android.app.Application;

public interface AppLifecycleCallback {
    void onAppCreated(Application application);
    void onAppStarted(Application application);
    void onFreshInstall(Application application, int versionCode);
    void onVersionUpgrade(Application application, int oldVersionCode, int newVersionCode);
    void onRemoteConfigReady(Application application);
    void onRemoteConfigRefreshed(Application application);
}
