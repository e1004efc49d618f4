/*
 * Process-wide singleton, created lazily under a class lock, that maps task ids to running tasks.
 * TrackedAsyncTask adds itself in onPreExecute and removes itself in onPostExecute.
 */
package e.s.a.task;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TaskRegistry {

    public static TaskRegistry instance;
    /**
     * The references are weak, so a registered task can still be garbage-collected.
     */
    public Map<String, WeakReference<Trackable>> tasks;

    public TaskRegistry() {
        tasks = new HashMap<>();
    }

    public static TaskRegistry getInstance() {
        if (instance == null) {
            synchronized (TaskRegistry.class) {
                if (instance == null) {
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }

}
