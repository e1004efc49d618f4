/*
 * Ad handler installed on the ad manager during ad setup, holding the application it was built
 * with.
 */
package app.init.tasks;

import android.app.Application;

import app.ads.manager.AdHandler;

public class AdsInitApplication implements AdHandler {

    public final Application application;

    public AdsInitApplication(AdsRemoteConfigInitializer callback,
                              Application application) {
        this.application = application;
    }
}
