/*
 * Gives every lifecycle hook an empty body, so initializers extend this class and override only
 * the hooks they need; any hook left alone does nothing.
 */
package app.init.tasks;

import android.app.Application;

public class EmptyAppLifecycleCallback implements AppLifecycleCallback {
    @Override
    public void onAppCreated(Application application) {

    }

    @Override
    public void onAppStarted(Application application) {

    }

    @Override
    public void onFreshInstall(Application application, int versionCode) {

    }

    @Override
    public void onVersionUpgrade(Application application, int oldVersionCode, int newVersionCode) {

    }

    @Override
    public void onRemoteConfigReady(Application application) {
    }

    @Override
    public void onRemoteConfigRefreshed(Application application) {

    }
}
