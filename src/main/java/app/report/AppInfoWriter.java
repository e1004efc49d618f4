/*
 * Writes a plain-text report about the device and the app build to the task's file. execute
 * creates the file and opens a stream that replaces any earlier content. It then writes the app
 * version, OS version, locale, model and manufacturer, calls the subclass hook writeExtraInfo, and
 * closes the stream. writeLine writes only while that stream is open, so subclasses should call it
 * from writeExtraInfo; lines written at any other time are dropped.
 */
package app.report;

import android.content.Context;
import android.os.Build;

import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.files.FileTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public abstract class AppInfoWriter extends FileTask.Base
{
    public static final ThinkLog logger = ThinkLog.forTag("AppInfoPrinter");
    public Context context = null;
    /**
     * Set only while execute runs and null before and after; writeLine checks this to decide
     * whether a line can be written.
     */
    public FileOutputStream stream = null;

    public AppInfoWriter(Context context, File file) {
        super(context, file);
        this.context = context.getApplicationContext();
    }

    @Override
    public void execute() throws IOException {
        File file = this.file;
        // touch comes from the base task; when it fails, the method logs and returns before any
        // stream is opened, so nothing is written.
        if (!touch(file)) {
            logger.error(new StringBuilder().append("Fail to touch file, path: ").append(file.getAbsolutePath()).toString());
            return;
        }

        this.stream = new FileOutputStream(file);

        try {
            Context localContext = this.context;
            // When no version info comes back, the Build Version line is simply left out. For
            // example, version name 1.2 with code 12 gives "Build Version: 1.2 (12)".
            DeviceUtils.PackageVersionInfo packageVersionInfo = DeviceUtils.getPackageVersionInfo(localContext, this.context.getPackageName());
            if (packageVersionInfo != null) {
                String versionName = (new StringBuilder().append("Build Version: ").append(packageVersionInfo.versionName).append(" (").append(packageVersionInfo.versionCode)).append(")").toString();
                writeLine(versionName);
            }

            writeLine((new StringBuilder().append("OS Version: ").append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append(")").toString()));
            // Joins the language and country of the default locale with an underscore, for example
            // en_US.
            writeLine(new StringBuilder().append("Language: ").append(Locale.getDefault().getLanguage()).append("_").append(Locale.getDefault().getCountry()).toString());
            writeLine(new StringBuilder().append("Model: ").append(Build.MODEL).toString());
            writeLine(new StringBuilder().append("Manufacture: ").append(Build.MANUFACTURER).toString());

            writeExtraInfo();
        } finally {
            // Runs even when writeExtraInfo throws; close errors are ignored, and clearing the
            // field makes later writeLine calls no-ops.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
                stream = null;
            }
        }
    }

    public abstract void writeExtraInfo();

    /**
     * Write errors are swallowed, so one failed line does not stop the rest of the report.
     */
    public void writeLine(String s) {
        try {
            if (this.stream == null) {
                return;
            }
            write(stream, s);
        } catch (IOException ignore) {
        }
    }
}
