/*
 * When remote config becomes ready, copies the last recorded session start time from preferences
 * into the report controller's timestamp field.
 */
package app.init.tasks;

import android.app.Application;

import app.main.PrefsStore;
import app.core.ThinkLog;
import app.common.core.report.ReportController;

public class LastSessionInitializer extends EmptyAppLifecycleCallback {

    private static final ThinkLog logger = ThinkLog.forClass(LastSessionInitializer.class);

    @Override
    public void onRemoteConfigReady(Application application) {
        long lastTime = PrefsStore.getLastSessionStartTime(application);
        //记录LastSessionStart Time
        ReportController.getInstance().timestamp = lastTime;
        synchronized (this) {
        }
    }

}
