/*
 * Keeps one shared list of listeners that the three notifier runnables walk in order. Each
 * listener has three stage methods, annotated for worker threads, that take a context, a string
 * and the combined result of earlier listeners.
 */
package app.callback;

import android.content.Context;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {
    public static CallbackRegistry instance;
    public List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        @WorkerThread
        boolean runFirstStage(Context context, String tag, boolean previousResult);

        @WorkerThread
        boolean runSecondStage(Context context, String argument, boolean previousResult);

        @WorkerThread
        boolean runThirdStage(Context context, String argument, boolean previousResult);
    }

    /**
     * Creates the shared registry lazily on first call; the null check repeated inside the lock
     * stops two racing threads from each building one.
     */
    public static CallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (CallbackRegistry.class) {
                if (instance == null) {
                    instance = new CallbackRegistry();
                }
            }
        }

        return instance;
    }

}
