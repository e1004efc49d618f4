/*
 * Sends the first-open event once, remembered by a flag in the tracker's shared preferences; the
 * tracker's application must already be set.
 */
package app.tracking;

import android.content.SharedPreferences;

public class FirstOpenReporter implements Runnable {

    public final EasyTracker mOuter;

    public FirstOpenReporter(EasyTracker outerTracker) {
        mOuter = outerTracker;
    }

    @Override
    public void run() {
        boolean hasSendFirstEvent = mOuter.settings.getOuterTracker().application.getSharedPreferences("th_easytracker", 0).getBoolean("has_send_first_ui_open_event", false);

        if (!hasSendFirstEvent) {
            // The event is tracked before the flag is saved, so if trackEvent throws, the flag
            // stays unset and the event is tried again on the next run.
            mOuter.trackEvent("th_first_ui_open", null);

            SharedPreferences.Editor editor = mOuter.settings.getOuterTracker().application.getSharedPreferences("th_easytracker", 0).edit();
            editor.putBoolean("has_send_first_ui_open_event", true);
            editor.apply();
        }
    }
}
