/*
 * Decides, when a view is attached, whether to start the daily report service. Three checks are
 * applied in order, and each can stop the start: the delay since the report controller's
 * timestamp, the interval since the last report, and a minimum app version. Each limit comes from
 * the remote daily-report config, with defaults of one day, one day, and no minimum.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;

import com.welvelix.common.dailyreport.DRService;

import app.common.core.ui.mvp.presenter.BasePresenter;
import app.common.core.ui.mvp.presenter.Presenter;
import app.common.core.ui.mvp.view.BaseView;
import app.view.contract.ContextView;
import app.core.ThinkLog;
import app.common.core.report.ReportController;
import app.core.ThemeHelper;
import app.files.DeviceUtils;
import app.remoteconfig.JsonObjectReader;

import java.util.concurrent.TimeUnit;

public class MainPresenter extends BasePresenter implements Presenter {
    static {
        ThinkLog.forClass(MainPresenter.class);
    }

    @Override
    public void onTakeView(BaseView baseView) {
        // The attached view must be a ContextView, or this cast throws.
        ContextView contextView = (ContextView) baseView;
        ReportController reportController = ReportController.getInstance();
        Context context = contextView.getContext();

        if (reportController == null) {
            // A missing ReportController ends the call with a NullPointerException before any
            // check runs.
            throw null;
        }

        long now = System.currentTimeMillis();
        JsonObjectReader remoteConfig = ThemeHelper.getDailyReport();
        long interval = TimeUnit.DAYS.toMillis(1);
        // With no remote config, the delay falls back to one day.
        long delayTimeSinceInstall = remoteConfig == null ? TimeUnit.DAYS.toMillis(1) : remoteConfig.getDuration("DelayTimeSinceFreshInstall", TimeUnit.DAYS.toMillis(1));

        // Proceeds when the clock is at or before the last session start, which treats clock skew as elapsed, or
        // when the install delay has passed. Default delay is 1 day (86,400,000 ms).
        if (now <= reportController.timestamp || (now - reportController.timestamp) >= delayTimeSinceInstall) {

            remoteConfig = ThemeHelper.getDailyReport();
            // The config is read again here; without it, the interval is one day.
            long remoteInterval = remoteConfig != null ? remoteConfig.getDuration("Interval", TimeUnit.DAYS.toMillis(1)) : interval;
            long lastReportTime = reportController.drConfig.getLong(context, "last_report_time", 0);
            // The call is skipped only when the last report lies in the past and less than one
            // interval ago. For example, with a 1-day interval and a last report 10 hours ago, it
            // returns here. The stored default of 0, or a last report time in the future, lets the
            // call proceed.
            if (now > lastReportTime && (now - lastReportTime) < remoteInterval) {
                ReportController.logger.info("Within drInterval, no need to do DR");
                return;
            }

            // The time is saved before the version check, so a start blocked by the version still
            // counts as a report for the interval.
            reportController.drConfig.putLong(context, "last_report_time", now);

            DeviceUtils.PackageVersionInfo versionInfo = DeviceUtils.getPackageVersionInfo(context, context.getPackageName());
            if (versionInfo != null) {
                remoteConfig = ThemeHelper.getDailyReport();
                long minVersionCode = remoteConfig == null ? 0 : remoteConfig.getLong("MinAppVersionCode", 0);
                // A minimum of 0, which is the default, turns off the version gate. A null
                // versionInfo also skips the gate.
                if (minVersionCode > 0) {
                    if (versionInfo.versionCode < minVersionCode) {
                        ReportController.logger.info("Less than the min version code. MinVersionCode: " + minVersionCode);
                        return;
                    }
                }
            }

            DRService.start(context);
            return;
        }

        ReportController.logger.info("Within skipTimeSinceInstall, no need to do DR");
    }
}
