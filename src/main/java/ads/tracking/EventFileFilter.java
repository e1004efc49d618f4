/*
 * Accepts only names that start with "event_"; TrackCache uses it to count such files when it is
 * built.
 */
package ads.tracking;

import java.io.File;
import java.io.FilenameFilter;

public class EventFileFilter implements FilenameFilter {
    public EventFileFilter(TrackCache cache) {}

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("event_");
    }
}
