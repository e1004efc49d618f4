/*
 * Prepares, zips and deletes the diagnostic files sent with feedback. clearLogs empties the log
 * location and then runs each collector, which writes fresh device info. zipLogs packs the
 * source's log and event directories and the extra info file into a timestamped zip in external
 * storage. cleanupZip removes that zip and the extra info file after sending. All paths come from
 * the shared ExtraInfoStorage instance.
 */
package app.feedback;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import app.core.ThinkLog;
import app.files.FileTask;
import app.files.FileUtils;
import app.files.ZipUtils;
import app.report.AppInfoWriter;
import app.log.LogMessages;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogsCollector {

    public Context context;
    public ExtraInfoStorage storage;
    public static final ThinkLog logger = ThinkLog.forTag("ThLogsCollector");

    public LogsCollector(Context context) {
        // The application context is kept so that the collector does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.storage = ExtraInfoStorage.getInstance(this.context);
    }

    public List<FileTask.Base> getCollectors() {
        List<FileTask.Base> collectors = new ArrayList();
        File logDir = getLogDir();
        // Each collector is a file task, and this one writes device info into the log location
        // with no extra info added.
        collectors.add(new AppInfoWriter(this.context, new File(logDir, "device_info.log")) {
            @Override
            public void writeExtraInfo() {
            }
        });
        return collectors;
    }

    public void clearLogs() {
        File logDir = getLogDir();
        // The collectors run only when the old location is absent or was deleted; a failed delete
        // is logged and nothing is rewritten.
        if (logDir.exists() && !FileUtils.deleteRecursively(logDir)) {
            logger.error(LogMessages.startBuilder("Fail to delete dir, path: ").append(logDir.getAbsolutePath()).toString());
        } else {
            List<FileTask.Base> collectors = getCollectors();
            if (collectors != null) {
                for (FileTask.Base entry : collectors) {
                    try {
                        // An IOException from one collector is logged and the loop goes on to the
                        // next one.
                        entry.execute();
                    } catch (IOException e) {
                        logger.logThrowable(e);
                    }
                }
            }
        }
    }

    public File zipLogs() {
        List<File> files = new ArrayList();

        ExtraInfoStorage.ExtraInfoSource logSource = this.storage.source;
        // A null entry is added when there is no source or the source names no directory, so the
        // list always has three entries and ZipUtils receives any nulls as they are.
        files.add(logSource == null || logSource.getLogDir() == null ? null : new File(this.storage.source.getLogDir()));

        ExtraInfoStorage.ExtraInfoSource extraLogSource = this.storage.source;
        files.add(extraLogSource == null || extraLogSource.getEventDir() == null ? null : new File(this.storage.source.getEventDir()));

        files.add(this.storage.getExtraInfoFile());

        String time = new SimpleDateFormat("", Locale.US).format(new Date());
        File zipFile = new File(this.storage.context.getExternalFilesDir(null), String.format(Locale.US, "logs_%s.zip", time));
        // On failure null is returned, so callers must check the result before attaching it.
        if (ZipUtils.zipFiles(files, zipFile)) {
            return zipFile;
        }
        logger.error("Fail to zip log dirs.");
        return null;
    }

    public void cleanupZip(File zipFile) {
        ExtraInfoStorage storage = this.storage;
        FileUtils.deleteRecursively(storage.getExtraInfoFile());
        if (zipFile.exists()) {
            boolean delete = zipFile.delete();
            if (!delete) {
                logger.error(LogMessages.startBuilder("Fail to delete file, path: ").append(zipFile.getAbsolutePath()).toString());
            }
        }
    }

    public File getLogDir() {
        return this.storage.getExtraInfoFile();
    }

    public List<Pair<String, String>> getDeviceInfo() {
        List<Pair<String, String>> data = new ArrayList();
        data.add(new Pair("Model", LogMessages.appendTwo(new StringBuilder().append(Build.VERSION.RELEASE).append("@").append(Build.MODEL).append(" ["), Build.MANUFACTURER, "]")));
        data.add(new Pair("Language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()));
        return data;
    }
}
