/*
 * Keeps one shared record of live activities and tells listeners when an activity is added or
 * removed, or when the whole stack is cleared. Android lifecycle callbacks feed it:
 * onActivityCreated adds an entry, onActivityDestroyed removes it, and finishAll finishes every
 * remaining activity. finishAll then drops both the map and the listener list. Only the created
 * and destroyed callbacks do any work.
 */
package app.coloring.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until a caller assigns it; finishAll sets it back to null, so listeners must be
     * assigned again after a clear to hear further events.
     */
    public List<ActivityListener> listeners;
    /**
     * Created on the first activity creation. LinkedHashMap keeps creation order, so finishAll
     * finishes the oldest activity first. The weak references do not keep a listed activity from
     * being garbage collected.
     */
    public Map<String, WeakReference<Activity>> activities;

    private ActivityStack() {
    }

    public void finishAll() {
        if (activities == null || activities.isEmpty()) return;

        for (WeakReference<Activity> ref : activities.values()) {
            if (ref != null && ref.get() != null) {
                ref.get().finish();
            }
        }

        activities.clear();
        // With the map null, the destroy callbacks that follow these finish calls return early, so
        // no onActivityRemoved is sent for them; onStackCleared is the only report.
        activities = null;

        if (listeners != null && !listeners.isEmpty()) {
            for (ActivityListener listener : listeners) {
                if (listener != null) listener.onStackCleared();
            }

            listeners.clear();
            listeners = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        if (activities == null) activities = new LinkedHashMap<>();
        // Keyed by activity.toString(); two activities with the same string share one entry, and
        // the later one replaces the earlier.
        activities.put(activity.toString(), new WeakReference<>(activity));
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
                if (listener != null) listener.onActivityAdded(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activities == null || activities.remove(activity.toString()) == null) return;
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
                if (listener != null) listener.onActivityRemoved(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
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

    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first used; with the private constructor, this is the only
         * instance.
         */
        public static final ActivityStack instance = new ActivityStack();
    }

    public interface ActivityListener {
        void onActivityAdded(@NonNull Activity activity);

        void onActivityRemoved(@NonNull Activity activity);

        void onStackCleared();
    }

}
