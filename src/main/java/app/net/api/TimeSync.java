/*
 * Shares the server time through one static volatile field, so any thread reads the latest write.
 */
package app.net.api;

import app.net.SyncCompleteListener;

/**
 * The server time (in seconds) from the last successful timestamp request; 0 until then.
 */
public class TimeSync {
    public static volatile int timestamp = 0;

    public interface TimeSyncListener extends SyncCompleteListener {
        void onComplete();
    }
}
