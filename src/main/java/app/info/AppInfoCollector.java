/*
 * Extends the base log collector with app-specific output: an app info log, two copies of the app
 * preferences file, and the last recorded build version added to the device info.
 */
package app.info;

import android.content.Context;
import android.util.Pair;

import app.feedback.LogsCollector;
import app.files.FileTask;
import app.report.FileCopyTask;
import app.main.PrefsStore;

import java.io.File;
import java.util.List;

public class AppInfoCollector extends LogsCollector {

    public AppInfoCollector(Context context) {
        super(context);
    }

    @Override
    public List<FileTask.Base> getCollectors() {
        // Appends to the list the base class returns, so the base collectors stay ahead of these
        // three, all of which write into getLogDir().
        List<FileTask.Base> collectors = super.getCollectors();
        File logDir = getLogDir();
        collectors.add(new AppInfoPrinter(context, new File(logDir, "app_info.log")));
        collectors.add(new FileCopyTask(context,
                PrefsStore.getPrefsFile(context),
                (new File(logDir, "preference.xml"))));
        collectors.add(new FileCopyTask(context,
                PrefsStore.getPrefsFile(context),
                (new File(logDir, "user_profile.xml"))));

        return collectors;
    }

    @Override
    public List<Pair<String, String>> getDeviceInfo() {
        // Adds the single Last Build Version pair after the base device info.
        List<Pair<String, String>> deviceInfoList = super.getDeviceInfo();
        deviceInfoList.addAll(AppInfoPrinter.getBuildInfo(context));
        return deviceInfoList;
    }
}
