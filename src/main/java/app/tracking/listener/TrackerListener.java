/*
 * Receives activity lifecycle callbacks and tracked events; EasyTracker passes every event to its
 * observers through onEvent.
 */
package app.tracking.listener;

import android.app.Activity;

import java.util.Map;

public interface TrackerListener {
    void onActivityCreated(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onEvent(String eventId, Map<String, String> parameters);
}
