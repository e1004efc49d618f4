/*
 * Timed provider for feed ads, reported as "Feeds", with an InterstitialListener2 callback.
 * Subclasses supply view teardown, key handling, and pause and resume hooks for the host screen to
 * forward.
 */
package ads.provider;

import android.view.KeyEvent;
import android.view.ViewGroup;

import app.core.ThinkLog;
import ads.provider.listener.InterstitialListener2;

public abstract class FeedsAdProvider extends TimedAdProvider<InterstitialListener2, Object> {
    private static final ThinkLog LOG = ThinkLog.forTag("FeedsAdProvider");
    public ViewGroup container;

    @Override
    public String getAdType() {
        return "Feeds";
    }

    public abstract void onDestroyView();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void onPause();

    public abstract void onResume();

    protected FeedsAdProvider() {
        super(null, null);
    }
}
