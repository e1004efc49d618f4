/*
 * Forwards custom events only. The activity lifecycle callbacks are left empty, so screen changes
 * produce nothing here. onEvent passes the application held by EasyTracker's singleton rather than
 * an activity, so reporting does not depend on which screen is showing.
 */
package app.tracking.listener;

import android.app.Activity;

import java.util.Map;

import app.tracking.EasyTracker;
import we.studio.embed.EmbedSDK;

/**
 * Hands each event of EasyTracker to the app's analytics (EmbedSDK, which sends it on to Event IO and
 * the trackers it has enabled). AppLauncher adds it once the user has agreed to the policy.
 */
public class AnalyticsTrackerListener implements TrackerListener {

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onEvent(String eventId, Map<String, String> parameters) {
        // The event id and parameter map go on as received, with no filtering or renaming.
        EmbedSDK.reportCustomEvent(EasyTracker.getInstance().application, eventId, parameters);
    }
}
