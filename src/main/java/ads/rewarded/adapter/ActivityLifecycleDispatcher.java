/*
 * Registered by AdsSdkImpl.init on the application, so it receives lifecycle callbacks for every
 * activity in the process and forwards created, started, resumed, paused, stopped and destroyed
 * events to the LifecycleDispatcher singleton with the same Activity. The save-instance-state
 * callback is the one callback that forwards nothing.
 */
package ads.rewarded.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ad.unit.LifecycleDispatcher;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    public ActivityLifecycleDispatcher(AdsSdkImpl framework) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The singleton is looked up on every callback rather than cached, so whatever instance
        // getInstance returns at that moment receives the event.
        LifecycleDispatcher.getInstance().onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LifecycleDispatcher.getInstance().onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LifecycleDispatcher.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LifecycleDispatcher.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LifecycleDispatcher.getInstance().onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LifecycleDispatcher.getInstance().onDestroy(activity);
    }
}
