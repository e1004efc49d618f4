package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.welvelix.common.dailyreport.DRService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.tracking.EasyTracker;
import app.tracking.listener.TrackerListener;

/**
 * Job 48 from the program's start: when the main screen opens and the com_DailyReport interval
 * has passed, the app schedules its daily report job; the job reports the preferences the
 * config lists as the event DailyReport_PreferenceReport. Within the interval nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportFlowTest {
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, String>> parameters = new ArrayList<>();
    private final TrackerListener observer = new TrackerListener() {
        @Override
        public void onActivityCreated(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onEvent(String eventId, Map<String, String> params) {
            events.add(eventId);
            parameters.add(params);
        }
    };

    @After
    public void leaveTheApp() {
        EasyTracker.getInstance().observers.remove(observer);
    }

    private long lastReportTime() {
        return AppFlow.app().getSharedPreferences("dr_config", 0).getLong("last_report_time", 0L);
    }

    /** The system runs the job the app scheduled. */
    private void runReportJob() {
        EasyTracker.getInstance().observers.add(observer);
        Robolectric.buildService(DRService.class).create().get().onHandleWork(new Intent(AppFlow.app(), DRService.class));
    }

    @Test
    public void firstStartReportsTheListedPreferences() {
        long start = System.currentTimeMillis();
        AppFlow.startToMain();
        assertTrue(lastReportTime() >= start && lastReportTime() <= System.currentTimeMillis());

        runReportJob();

        int index = events.indexOf("DailyReport_PreferenceReport");
        assertTrue(events.toString(), index >= 0);
        assertEquals("1", parameters.get(index).get("main__launch_times"));
    }

    @Test
    public void theMainScreenReportsAgainOnlyAfterTheInterval() {
        AppFlow.startToMain();
        long firstReport = lastReportTime();

        AppFlow.build(new Intent(AppFlow.app(), MainActivity.class));
        assertEquals(firstReport, lastReportTime());

        // A day later: the last report lies one interval back.
        long dayBefore = firstReport - TimeUnit.DAYS.toMillis(1);
        AppFlow.app().getSharedPreferences("dr_config", 0).edit().putLong("last_report_time", dayBefore).commit();
        AppFlow.build(new Intent(AppFlow.app(), MainActivity.class));
        assertTrue(lastReportTime() >= firstReport);
    }
}
