/*
 * Registered as activity lifecycle callbacks. Only onActivityResumed does any work; every other
 * callback is empty.
 */
package app.analytics.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.ThemeHelper;

/**
 * Ends the bounce-rate timer that a click on an ad starts: when one of the app's own activities
 * (not an ad SDK's, see AnalyticsConfig.adActivityClasses) comes back, the seconds since the click
 * go to AnalyticsReporter.interruptTimer2.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Resumes of ad SDK activities are ignored, and so is any resume while no click start time
        // is stored under last_start_time_br.
        if (AnalyticsConfig.adActivityClasses.contains(activity.getClass().getName())
                || !ThemeHelper.hasPreference("last_start_time_br")) {
            return;
        }
        EngagementTimer timer = EngagementTimer.getInstance(activity.getApplicationContext());
        // Cancels the pending bounce-rate task, so it cannot fire after the user has already come
        // back.
        timer.removeCallbacks(timer.brTimerTask);
        // The start time is stored as a string of milliseconds, and parseLong throws if it is not
        // a plain decimal number. Example: a stored 1000000 and a resume at 1012500 gives 12500
        // ms, which is reported as 12 because the division truncates.
        long start = Long.parseLong((String) ThemeHelper.getPreference("last_start_time_br", "0"));
        AnalyticsReporter.interruptTimer2(activity, (System.currentTimeMillis() - start) / 1000L);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
