package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;
import com.welvelix.common.dailyreport.DRService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * From the program's start: when the main screen opens and the com_DailyReport interval
 * has passed, the app schedules its daily report job; the job reports the preferences the
 * config lists as the event DailyReport_PreferenceReport. Within the interval nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportFlowTest {
    private long lastReportTime() {
        return AppFlow.app().getSharedPreferences("dr_config", 0).getLong("last_report_time", 0L);
    }

    /** The system runs the job the app scheduled. */
    private void runReportJob() {
        Robolectric.buildService(DRService.class).create().get().onHandleWork(new Intent(AppFlow.app(), DRService.class));
    }

    /** The last DailyReport_PreferenceReport event the event collector delivered. */
    private static EventIoHolder.Event lastReport() {
        EventIoHolder.Event report = null;
        for (EventIoHolder.Event event : EventIoHolder.getHolder().delivered()) {
            report = "DailyReport_PreferenceReport".equals(event.name) ? event : report;
        }
        return report;
    }

    @Test
    public void firstStartReportsTheListedPreferences() {
        long start = System.currentTimeMillis();
        AppFlow.startToMain();
        assertTrue(lastReportTime() >= start && lastReportTime() <= System.currentTimeMillis());

        runReportJob();

        // the app's analytics listener hands the report to the event collector (EventIo)
        assertEquals("1", lastReport().values.get("main__launch_times"));
    }

    /** An entry of the config's preference list that is no object is passed over; the others are reported. */
    @Test
    public void unreadableParameterEntryIsPassedOver() {
        String config = "{\"FeatureIds\": [\"PreferenceReport\"], \"Interval\": \"86400s\", \"PreferenceReportParameter\": [%s"
                + "{\"file_name\": \"main\", \"key\": \"launch_times\", \"type\": \"int\"}]}";
        StubServers.setRemoteConfig("com_DailyReport", String.format(config, "1, "));
        try {
            AppFlow.startToMain();
            runReportJob();
            assertEquals("1", lastReport().values.get("main__launch_times"));
        } finally {
            StubServers.setRemoteConfig("com_DailyReport", String.format(config, ""));
        }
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
