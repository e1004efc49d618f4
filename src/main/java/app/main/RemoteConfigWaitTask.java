/*
 * Repeating timer task that AppLauncher.launch schedules every 100 ms. Each tick checks whether
 * the remote config controller has a version id other than null or "0". Once it does, or once more
 * than 4,000 ms have passed since startTime on the elapsedRealtime clock, the task cancels its
 * timer and calls goToMain on the UI thread. Every other tick only logs.
 */
package app.main;

import android.app.Activity;
import android.os.SystemClock;

import app.remoteconfig.DefaultRemoteConfigController;
import app.tracking.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls remote config readiness before moving on to the main screen.
 */
public class RemoteConfigWaitTask extends TimerTask {

    public final AppLauncher launcher;
    public final Timer timer;
    public final Activity activity;
    public final long startTime;

    public RemoteConfigWaitTask(AppLauncher launcher, Timer timer, Activity activity, long startTime) {
        this.launcher = launcher;
        this.timer = timer;
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // The readiness test matches the one in AppLauncher.launch, so both paths agree on when
        // the config counts as ready.
        if (DefaultRemoteConfigController.getInstance().getVersionId() != null && !DefaultRemoteConfigController.getInstance().getVersionId().equals("0")) {
            AppLauncher.LOG.debug("AppRemoteConfig Inited!");
            EasyTracker.getInstance().trackEvent("LandingRemoteConfigReadyAfterWait", null);
            if (timer != null) {
                // Timer.cancel lets the current run finish but stops later ticks, so at most one
                // navigation is posted.
                timer.cancel();
            }
            // The timer runs on its own background thread. Navigation is therefore posted to the
            // UI thread, where startActivity and finish belong.
            activity.runOnUiThread(() -> launcher.goToMain(activity));
        } else if (SystemClock.elapsedRealtime() - startTime > 4000L) {
            AppLauncher.LOG.debug("Reach max waitForRemoteConfigReady time 4 seconds. Just go to the next action");
            EasyTracker.getInstance().trackEvent("LandingWaitForRemoteConfigReadyExceed", null);
            if (timer != null) {
                timer.cancel();
            }
            activity.runOnUiThread(() -> launcher.goToMain(activity));
        } else {
            AppLauncher.LOG.debug("waitForRemoteConfigFirstRefreshIfNeeded");
        }
    }
}
