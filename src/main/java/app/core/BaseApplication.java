/*
 * Application base class that sets up locale, WebView, StrictMode, activity tracking and night
 * mode for the process. attachBaseContext runs before onCreate and wraps the base context through
 * ThemeHelper. onCreate then fills ThemeHelper's static app and handler, applies the locale and
 * gives each non-main process its own WebView data directory. It also registers an
 * ActivityLifecycleTracker whose listener feeds every activity event to EasyTracker's listeners
 * first and to the optional activityCallbacks second. Subclasses customize the locale by
 * overriding getLocale.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import app.log.LogMessages;
import app.tracking.EasyTracker;
import app.tracking.FirstOpenReporter;
import app.tracking.listener.TrackerListener;

import java.util.Locale;

public class BaseApplication extends Application {
    /**
     * Optional extra receiver, called after the tracker listeners for each event. onCreate sets it
     * to null, so a subclass must assign it after calling super.onCreate() to receive anything.
     */
    public Application.ActivityLifecycleCallbacks activityCallbacks;

    /**
     * For create, start, resume, pause and stop, each handler gets the EasyTracker singleton,
     * calls checkInitialized, notifies every TrackerListener, writes a debug line only when
     * tracker.ready is true, and then forwards to activityCallbacks. onDestroyed skips the tracker
     * and only forwards.
     */
    public final ActivityLifecycleTracker.LifecycleListener2 lifecycleCallbacks = new ActivityLifecycleTracker.LifecycleListener2() {
        @Override
        public void onCreated(Activity activity, Bundle savedInstanceState) {
            EasyTracker tracker = EasyTracker.getInstance();
            tracker.checkInitialized();
            for (TrackerListener listener : tracker.listeners) {
                listener.onActivityCreated(activity);
            }
            if (tracker.ready)
                EasyTracker.logger.debug(LogMessages.startBuilder("activityCreate, activity: ").append(activity.getClass().getName()).toString());
            if (activityCallbacks != null) {
                activityCallbacks.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onStarted(Activity activity) {
            EasyTracker tracker = EasyTracker.getInstance();
            tracker.checkInitialized();
            for (TrackerListener listener : tracker.listeners) {
                listener.onActivityStarted(activity);
            }
            if (tracker.ready)
                EasyTracker.logger.debug(LogMessages.startBuilder("activityStart, activity: ").append(activity.getClass().getName()).toString());
            if (activityCallbacks != null) {
                activityCallbacks.onActivityStarted(activity);
            }
        }

        @Override
        public void onResumed(Activity activity) {
            EasyTracker tracker = EasyTracker.getInstance();
            tracker.checkInitialized();
            for (TrackerListener listener : tracker.listeners) {
                listener.onActivityResumed(activity);
            }
            if (tracker.ready)
                EasyTracker.logger.debug(LogMessages.startBuilder("activityResume, activity: ").append(activity.getClass().getName()).toString());
            // Mode 0 is MODE_PRIVATE. While the stored flag is still false, every resume posts
            // another FirstOpenReporter to run 2000 ms later on the current (main) thread's
            // looper.
            SharedPreferences preferences = tracker.application.getSharedPreferences("th_easytracker", 0);
            boolean bSend = preferences.getBoolean("has_send_first_ui_open_event", false);
            if (!bSend) {
                (new Handler()).postDelayed(new FirstOpenReporter(tracker), 2000L);
            }
            if (activityCallbacks != null)
                activityCallbacks.onActivityResumed(activity);
        }

        @Override
        public void onPaused(Activity activity) {
            EasyTracker tracker = EasyTracker.getInstance();
            tracker.checkInitialized();
            for (TrackerListener listener : tracker.listeners) {
                listener.onActivityPaused(activity);
            }
            if (tracker.ready)
                EasyTracker.logger.debug(LogMessages.startBuilder("activityPause, activity: ").append(activity.getClass().getName()).toString());
            if (activityCallbacks != null)
                activityCallbacks.onActivityPaused(activity);
        }

        @Override
        public void onStopped(Activity activity) {
            EasyTracker tracker = EasyTracker.getInstance();
            tracker.checkInitialized();
            for (TrackerListener listener : tracker.listeners) {
                listener.onActivityStopped(activity);
            }
            if (tracker.ready)
                EasyTracker.logger.debug(LogMessages.startBuilder("activityStop, activity: ").append(activity.getClass().getName()).toString());
            if (activityCallbacks != null) {
                activityCallbacks.onActivityStopped(activity);
            }
        }

        @Override
        public void onDestroyed(Activity activity) {
            if (activityCallbacks != null) {
                activityCallbacks.onActivityDestroyed(activity);
            }
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        // The default getLocale returns null, which leaves ThemeHelper.appLocale untouched; this
        // must happen before super.attachBaseContext so the wrapped context is built with the
        // chosen locale.
        Locale locale = getLocale();
        if (locale != null) {
            ThemeHelper.appLocale = locale;
        }
        super.attachBaseContext(ThemeHelper.createLocalizedContext(base));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs ThemeHelper.applyLocale after the system configuration has been updated.
        ThemeHelper.applyLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler is created on the main thread in onCreate, so it posts to the main looper.
        ThemeHelper.app = this;
        ThemeHelper.mainHandler = new Handler();
        ThemeHelper.applyLocale(this);

        try {
            // setDataDirectorySuffix exists from API 28. The loop finds this process's name by
            // matching its pid. Only a process whose name differs from the package name, i.e. not
            // the main one, gets a suffix, so processes do not share a WebView data directory. Any
            // Throwable is printed, and startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                String processName = null;
                if (manager != null) {
                    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                        if (process.pid == android.os.Process.myPid()) {
                            processName = process.processName;
                            break;
                        }
                    }
                }
                if (!getPackageName().equals(processName))
                    WebView.setDataDirectorySuffix(processName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A builder with no detections set replaces the VM policy with one that detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The tracker is registered with lifecycleCallbacks as its listener, so activity events
        // reach EasyTracker from here on.
        activityCallbacks = null;
        ActivityLifecycleTracker callbacks = new ActivityLifecycleTracker();
        callbacks.listener = lifecycleCallbacks;
        registerActivityLifecycleCallbacks(callbacks);

        // Forces the light theme whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Hook for subclasses. A non-null result becomes ThemeHelper.appLocale in attachBaseContext.
     */
    public Locale getLocale() {
        return null;
    }
}
