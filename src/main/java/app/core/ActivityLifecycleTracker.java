/*
 * Forwards each activity lifecycle callback to an optional LifecycleListener2 and, on resume and
 * pause, also updates the shared ShowGate instance. Resume clears canShow, sets blocked and
 * cancels any delayed task the gate holds. Pause sets canShow, cancels the old task and posts a
 * fresh PendingShowTask one second later. A pause followed by a resume within that second
 * therefore cancels the task before it runs. Register the tracker with the Application and assign
 * listener when needed; while listener is null, forwarding is skipped.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.files.DeviceUtils;
import activity.gate.PendingShowTask;
import activity.gate.ShowGate;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Taken from ShowGate.getInstance() at construction, so the tracker works on the gate state
     * and handler held by that instance.
     */
    public ShowGate foregroundTracker;
    public LifecycleListener2 listener;

    public ActivityLifecycleTracker() {
        foregroundTracker = ShowGate.getInstance();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (listener != null) {
            listener.onCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (listener != null) {
            listener.onStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ShowGate gate = foregroundTracker;
        // Runs before the listener call, so the listener already sees the gate closed.
        gate.canShow = false;
        gate.blocked = true;
        Runnable pending = gate.pendingTask;
        if (pending != null) {
            // Removing the callback here means a PendingShowTask posted by the previous pause
            // never runs if any activity resumes within the delay; the pendingTask field itself
            // keeps its reference.
            gate.handler.removeCallbacks(pending);
        }

        if (listener != null) {
            listener.onResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ShowGate gate = foregroundTracker;
        gate.canShow = true;
        Runnable pending = gate.pendingTask;
        if (pending != null) {
            gate.handler.removeCallbacks(pending);
        }
        // 暂停1秒后再检查
        boolean stillActive = !DeviceUtils.isActivityFinishing(activity);
        Class activityClass = activity.getClass();
        // The new task is stored in gate.pendingTask before it is posted, so the next resume or
        // pause can remove it; for example, a pause at 0 ms and a resume at 300 ms cancels it,
        // while a resume after 1000 ms comes too late.
        gate.handler.postDelayed(gate.pendingTask = new PendingShowTask(gate, activityClass, stillActive), 1000L);

        if (listener != null) {
            listener.onPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (listener != null) {
            listener.onStopped(activity);
        }
    }

    /**
     * Intentionally empty, because LifecycleListener2 has no method for saved state.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (listener != null) {
            listener.onDestroyed(activity);
        }
    }

    /**
     * Callbacks for the six forwarded lifecycle events; for resume and pause they are called only
     * after the gate has been updated.
     */
    public interface LifecycleListener2 {
        /**
         * activity onCreated后调用
         */
        void onCreated(Activity activity, Bundle savedInstanceState);

        /**
         * activity onDestroyed后调用
         */
        void onDestroyed(Activity activity);

        /**
         * ActivityPaused时调用
         */
        void onPaused(Activity activity);

        /**
         * ActivityResumed时调用
         */
        void onResumed(Activity activity);

        /**
         * activityStarted时调用
         */
        void onStarted(Activity activity);

        /**
         * activityStopped时调用
         */
        void onStopped(Activity activity);
    }

}
