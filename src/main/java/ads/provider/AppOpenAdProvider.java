/*
 * Timed provider for app-open ads with a SplashAdListener2 callback. It only fixes the ad type
 * string and leaves loading, showing and the default timeout to subclasses.
 */
package ads.provider;

import app.core.ThinkLog;
import ads.provider.listener.SplashAdListener2;

public abstract class AppOpenAdProvider extends TimedAdProvider<SplashAdListener2, Object> {
    private static final ThinkLog LOG = ThinkLog.forTag("AppOpenAdProvider");

    @Override
    public String getAdType() {
        return "AppOpen";
    }

    protected AppOpenAdProvider() {
        super(null, null);
    }
}
