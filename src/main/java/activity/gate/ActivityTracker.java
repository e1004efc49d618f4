/*
 * Holds one process-wide set of ThinkActivity objects behind a lazily created singleton, exposed
 * as a public field with no access methods of its own.
 */
package activity.gate;

import com.welvelix.common.activity.ThinkActivity;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {

    public Set<ThinkActivity> activities = new HashSet<>(4);
    public static ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

}
