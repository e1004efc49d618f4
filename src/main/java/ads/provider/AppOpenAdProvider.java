package ads.provider;

import app.common.base.AppLog;
import ads.provider.listener.SplashAdListener2;

public abstract class AppOpenAdProvider extends TimedAdProvider<SplashAdListener2, Object> {
    private static final AppLog LOG = AppLog.forTag("AppOpenAdProvider");

    @Override
    public String getAdType() {
        return "AppOpen";
    }

    protected AppOpenAdProvider() {
        super(null, null);
    }
}
