/*
 * Shows an app-open ad when the whole process returns to the foreground. It is a process-wide
 * singleton that observes ProcessLifecycleOwner and follows the latest started or resumed Activity
 * through Application callbacks. init must be called first: onStart, onStop and showAd return
 * early while mApplication is null. On foreground, onStart applies the splash, all-activity and
 * white-list checks, then showAd either shows a loaded ad at once or opens the splash Activity,
 * which drives loading. Ad progress is broadcast as EventBus events from the listener that loadAd
 * installs, and destroyAd drops the presenter so the next load starts fresh.
 */
package com.welvelix.common.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.welvelix.common.ad.activity.AppOpenAdSplashActivity;

import app.core.ThinkLog;
import ads.core.AdManager;
import ad.presenter.AdType2;
import ad.presenter.AppOpenPresenter;
import ads.presenter.listener.AdListener2;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.KeyParts;
import app.files.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AppOpenAdController implements LifecycleObserver {

    public static final ThinkLog gDebug = ThinkLog.forTag("AppOpenAdController");

    // The Activity most recently started or resumed
    public Activity mCurrentActivity;

    /**
     * Created lazily by getInstance. The constructor registers the lifecycle observer, so any
     * further instance built with new would also receive foreground and background calls.
     */
    public static AppOpenAdController gInstance;
    public Application mApplication;
    /**
     * Key handed to AdManager to create the presenter and to run the enabled and should-show
     * checks in showAd.
     */
    public String mAppOpenAdPresenterStr;
    /**
     * Replaced by each loadAd and set to null by destroyAd; null means no ad is pending or loaded.
     */
    public AppOpenPresenter mAdPresenter;
    public Class<? extends Activity> mSplashActivity = AppOpenAdSplashActivity.class;

    /**
     * Matched against the exact runtime class of the current Activity, so subclasses of a listed
     * class do not match. It is consulted only while mAllActivityMode is false, and an empty list
     * then blocks every ad.
     */
    public List<Class<? extends Activity>> mActivityWhiteList = new ArrayList<>();

    // When true, any Activity coming to foreground triggers the ad, not only white-listed ones
    public boolean mAllActivityMode;

    /**
     * When true and an ad is already loaded, showAd shows it over the current Activity instead of
     * opening the splash screen.
     */
    public boolean mSkipSplashIfLoaded;
    // True while the ad is being shown
    public boolean mIsShowing;

    public static AppOpenAdController getInstance() {
        if (gInstance == null) {
            synchronized (AppOpenAdController.class) {
                if (gInstance == null) {
                    gInstance = new AppOpenAdController();
                }
            }
        }

        return gInstance;
    }

    /**
     * Registering here lets process lifecycle calls arrive even before init; they then find
     * mApplication null and return.
     */
    public AppOpenAdController() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * These classes are posted on the default EventBus; AppOpenAdSplashActivity subscribes to the
     * closed, error, loaded and background ones to decide when to finish.
     */
    public static class AdLoadedEvent {
    }

    public static class AdClosedEvent {
    }

    public static class AdErrorEvent {
        /**
         * Holds the presenter's errorMessage, or "Disabled" when AdManager returned no presenter.
         */
        public String message;

        public AdErrorEvent(String message) {
            this.message = message;
        }
    }

    public static class AdRequestedEvent {}

    public static class AdShownEvent {}

    public static class AppForegroundEvent {
        /**
         * May be null when no Activity is tracked at the moment the process comes to the
         * foreground.
         */
        public Activity activity;

        public AppForegroundEvent(Activity activity) {
            this.activity = activity;
        }
    }

    public static class AppBackgroundEvent {
        public AppBackgroundEvent() {
        }
    }

    /**
     * Duplicates are ignored, so a class appears at most once and a single removeActivityWhiteList
     * call takes it out.
     */
    public void addActivityWhiteList(Class<? extends Activity> activityClass) {
        if (!mActivityWhiteList.contains(activityClass)) {
            mActivityWhiteList.add(activityClass);
        }
    }

    /**
     * If no ad is ready, this starts a new load instead of showing anything; the caller learns of
     * readiness only through a later AdLoadedEvent.
     */
    public void doShowAd(Activity context) {
        gDebug.debug("Do show ad, context: " + context);
        if (mAdPresenter != null && mAdPresenter.isLoaded()) {
            mAdPresenter.showAd(context);
        } else {
            gDebug.debug("Ad not loaded");
            loadAd();
        }
    }

    /**
     * Only stores configuration and hooks Activity callbacks; no ad is loaded here. Each call
     * registers another set of callbacks.
     */
    public void init(Application application, String appOpenAdPresenterStr) {

        mApplication = application;
        mAppOpenAdPresenterStr = appOpenAdPresenterStr;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                gDebug.debug("onActivityStarted: " + activity.getClass());
                // Updated on both start and resume, so the field follows whichever Activity came
                // to the front most recently.
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                gDebug.debug("onActivityResumed: " + activity.getClass());
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                gDebug.debug("onActivityDestroyed: " + activity.getClass());

                // Only the tracked Activity is cleared. Destroying a background Activity leaves
                // the reference alone, and a null field makes getContext fall back to the
                // Application.
                if (activity == mCurrentActivity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    public boolean isLoaded() {
        return mAdPresenter != null && mAdPresenter.isLoaded();
    }

    /**
     * Any earlier presenter is destroyed first, so calling this while an ad is loaded throws that
     * ad away.
     */
    public void loadAd() {
        gDebug.debug("Load Ad, context: " + getContext());

        // Must release old one first
        if (mAdPresenter != null) {
            mAdPresenter.destroy(getContext());
        }

        mAdPresenter = AdManager.getInstance().createAppOpenPresenter(mApplication, mAppOpenAdPresenterStr);
        if (mAdPresenter == null) {
            gDebug.error("Failed to create Ad presenter for " + mAppOpenAdPresenterStr);
            // The error event lets a waiting splash screen finish instead of waiting for its
            // timeout.
            EventBus.getDefault().post(new AdErrorEvent("Disabled"));
            return;
        }

        mAdPresenter.callback = new AdListener2() {

            @Override
            public void onAdLoaded(String msg) {
                gDebug.debug("onAdLoaded");

                EventBus.getDefault().post(new AdLoadedEvent());
            }

            @Override
            public void onAdError() {
                gDebug.debug("onAdError");

                EventBus.getDefault().post(new AdErrorEvent(mAdPresenter.errorMessage));
            }

            @Override
            public void onAdClicked() {
                gDebug.debug("onAdClicked");
            }

            @Override
            public void onAdClosed() {
                gDebug.debug("onAdClosed");

                // destroyAd nulls the presenter before the reload, so the loadAd below finds
                // nothing left to destroy.
                destroyAd();

                DefaultRemoteConfigController remoteConfig = DefaultRemoteConfigController.getInstance();
                // With true as the default, a fresh ad is preloaded for the next foreground unless
                // remote config turns this key off.
                KeyParts configKey = remoteConfig.createGroupedKey("ads", "AppOpenAd_AutoLoadAfterAdClose");
                if (remoteConfig.getBooleanWithYesOrNo(configKey, true)) {
                    loadAd();
                }

                EventBus.getDefault().post(new AdClosedEvent());
                mIsShowing = false;
            }

            @Override
            public void onAdShown() {
                gDebug.debug("onAdShown");

                EventBus.getDefault().post(new AdShownEvent());
                mIsShowing = true;
            }
        };

        // The listener is attached before the load starts, so every result of this load reaches
        // it.
        mAdPresenter.loadAd(getContext());
        EventBus.getDefault().post(new AdRequestedEvent());

        // A new request means nothing from this controller is on screen, so the flag is reset.
        mIsShowing = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        gDebug.debug("App goes to foreground, current Activity: " + mCurrentActivity);

        if (mApplication == null) {
            gDebug.debug("Not inited. Do nothing.");
            return;
        }

        EventBus.getDefault().post(new AppForegroundEvent(mCurrentActivity));

        // The splash Activity coming back to foreground means the user left while it was showing,
        // so report the ad as closed.
        if (mCurrentActivity != null && mCurrentActivity instanceof AppOpenAdSplashActivity) {
            // Posting AdClosedEvent finishes the splash, and returning skips showAd so no second
            // splash is opened on top of it.
            gDebug.error("AppOpenSplashActivity go back to foreground. It happens when user press home while showing AppOpenSplash and go back. Report Ad Closed");
            EventBus.getDefault().post(new AdClosedEvent());
            destroyAd();
            return;
        }

        // Example: with mAllActivityMode false and a list holding only MainActivity, coming back
        // into SettingsActivity logs "Not in white list" and shows nothing. With the mode true,
        // every case reaches showAd, even a null current Activity.
        if (!mAllActivityMode) {
            if (mCurrentActivity == null) {
                gDebug.error("No current activity");
                return;
            }

            if (mActivityWhiteList.size() > 0) {
                if (!mActivityWhiteList.contains(mCurrentActivity.getClass())) {
                    gDebug.warn("Not in white list");
                    return;
                }
            } else {
                gDebug.warn("Please set ActivityWhiteList or set AllActivityMode to true.");
                return;
            }
        }

        showAd();
    }

    /**
     * Only an ad that was shown is dropped, and AppBackgroundEvent makes the splash finish. A
     * loaded but unshown ad survives the trip to the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        gDebug.debug("App goes to background, current Activity: " + mCurrentActivity);
        if (mApplication == null) {
            gDebug.debug("Not inited. Do nothing.");
            return;
        }

        // Destroy the ad that was showing, so a new one is loaded next time.
        if (mIsShowing) {
            destroyAd();

            EventBus.getDefault().post(new AppBackgroundEvent());
        }
    }

    public void removeActivityWhiteList(Class<? extends Activity> activityClass) {
        mActivityWhiteList.remove(activityClass);
    }

    public void setAllActivityMode(boolean allActivityMode) {
        mAllActivityMode = allActivityMode;
    }

    public void setSkipSplashIfLoaded(boolean skipSplashIfLoaded) {
        mSkipSplashIfLoaded = skipSplashIfLoaded;
    }

    public void setSplashActivityClass(Class<? extends Activity> splashActivityClass) {
        mSplashActivity = splashActivityClass;
    }

    /**
     * Gates run in order: init, network, presenter enabled, then AdManager's shouldShow. Any
     * failure returns silently with nothing shown.
     */
    public void showAd() {
        gDebug.debug("showAd, context: " + getContext());

        if (mApplication == null) {
            gDebug.debug("Not inited. Do nothing.");
            return;
        }

        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(mApplication);
        if (!isNetworkAvailable) {
            gDebug.debug("No network");
            return;
        }

        if (!AdManager.getInstance().isPresenterEnabled(mAppOpenAdPresenterStr)) {
            gDebug.debug(mAppOpenAdPresenterStr + " not enabled.");
            return;
        }

        if (!AdManager.getInstance().shouldShow(mAppOpenAdPresenterStr, AdType2.AppOpen)) {
            gDebug.debug(mAppOpenAdPresenterStr + " should not show.");
            return;
        }

        // Example: with skip mode on, a loaded ad and a tracked Activity, the ad is shown
        // directly; if any of the four is missing, the splash opens and handles loading.
        if (mSkipSplashIfLoaded && mAdPresenter != null && mAdPresenter.isLoaded() && mCurrentActivity != null) {
            doShowAd(mCurrentActivity);
        } else {
            startSplash();
        }
    }

    private Context getContext() {
        // Falls back to the Application when no Activity is tracked, which is why startSplash
        // sometimes needs FLAG_ACTIVITY_NEW_TASK.
        return mCurrentActivity == null ? mApplication : mCurrentActivity;
    }

    private void startSplash() {
        Context context = getContext();
        Intent splashIntent = new Intent(context, mSplashActivity);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Suppress the transition animation of the current Activity.
            ((Activity) context).overridePendingTransition(0, 0);
        }
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(splashIntent);
    }

    /**
     * Clearing the callback stops this controller's listener from hearing anything more from the
     * destroyed presenter, so it posts no late events.
     */
    private void destroyAd() {
        gDebug.debug("destroyAd");

        if (mAdPresenter != null) {
            mAdPresenter.destroy(getContext());
            mAdPresenter.callback = null;
            mAdPresenter = null;
        }
    }

}
