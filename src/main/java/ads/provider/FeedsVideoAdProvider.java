/*
 * Timed provider for feed video ads, reported as "FeedsVideo", with a ClosableAdListener callback.
 * Subclasses supply view teardown, key handling, and pause and resume hooks.
 */
package ads.provider;

import android.view.KeyEvent;
import android.view.ViewGroup;

import app.core.ThinkLog;
import ads.provider.listener.ClosableAdListener;

public abstract class FeedsVideoAdProvider extends TimedAdProvider<ClosableAdListener, Object> {
    private static final ThinkLog LOG = ThinkLog.forTag("FeedsVideoAdProvider");
    public ViewGroup container;

    @Override
    public String getAdType() {
        return "FeedsVideo";
    }

    public abstract void onDestroyView();

    public abstract void onPause();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void onResume();

    protected FeedsVideoAdProvider() {
        super(null, null);
    }
}
