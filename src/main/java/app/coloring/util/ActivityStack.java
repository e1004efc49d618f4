package app.coloring.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public final class ActivityStack {
    public List<ActivityListener> listeners;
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
        activities = null;

        if (listeners != null && !listeners.isEmpty()) {
            for (ActivityListener listener : listeners) {
                if (listener != null) listener.onStackCleared();
            }

            listeners.clear();
            listeners = null;
        }
    }

    public static class SingletonHolder {
        public static final ActivityStack instance = new ActivityStack();
    }

    public interface ActivityListener {
        void onActivityAdded(@NonNull Activity activity);

        void onActivityRemoved(@NonNull Activity activity);

        void onStackCleared();
    }

}
