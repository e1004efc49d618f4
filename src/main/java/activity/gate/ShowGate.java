/*
 * Singleton holding the shared state that PendingShowTask reads and clears: a blocked flag, a
 * canShow flag and a listener, plus a Handler and a slot for a pending Runnable.
 */
package activity.gate;

import android.app.Activity;
import android.os.Handler;

public class ShowGate {

    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have one.
     */
    public Handler handler = new Handler();
    public Runnable pendingTask;

    public static ShowGate instance;
    public boolean blocked = false;
    public boolean canShow = true;
    public ShowCallback listener;

    public static ShowGate getInstance() {
        if (instance == null) {
            synchronized (ShowGate.class) {
                if (instance == null) {
                    instance = new ShowGate();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the activity class and request flag once a blocked show is allowed through.
     */
    public interface ShowCallback {
        void onActivityShow(Class<? extends Activity> activityClass, boolean showRequested);
    }
}
