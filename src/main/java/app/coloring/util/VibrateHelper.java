/*
 * Keeps the device vibrator in a static field, so any code can vibrate without looking up a system
 * service.
 */
package app.coloring.util;

import android.os.Vibrator;

/**
 * The device vibrator, set by the application in the main process.
 */
public class VibrateHelper {
    public static volatile VibrateHelper instance;
    public static Vibrator vibrator;

    /**
     * Vibrates for the given time; nothing happens where no vibrator was set or the device has
     * none.
     */
    public static void vibrate(long milliseconds) {
        // hasVibrator is checked on every call because a Vibrator object can exist on a device
        // that has no vibration hardware.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
