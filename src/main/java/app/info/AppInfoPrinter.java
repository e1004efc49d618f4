/*
 * Writes the app's build info into a log file through AppInfoWriter and supplies the same info as
 * name/value pairs, which AppInfoCollector adds to the device info.
 */
package app.info;

import android.content.Context;
import android.util.Pair;

import app.core.ThinkLog;
import app.report.AppInfoWriter;
import app.main.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfoPrinter extends AppInfoWriter {
    static {
        ThinkLog.forTag("CbAppInfoPrinter");
    }

    public AppInfoPrinter(Context context, File targetFile) {
        super(context, targetFile);
    }

    /**
     * Builds one pair holding the stored last_version_code as text, with -1 passed as the default
     * for an unset value.
     */
    public static List<Pair<String, String>> getBuildInfo(Context context) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        String newItemName = "Last Build Version";
        pairs.add(new Pair<>(newItemName, String.valueOf(PrefsStore.prefs.getInt(context, "last_version_code", -1))));
        return pairs;
    }

    @Override
    public void writeExtraInfo() {
        List<Pair<String, String>> deviceInfoList = getBuildInfo(this.context);
        int i = 0;

        // Writes one "name: value" line per pair, so a stored code of 42 gives "Last Build
        // Version: 42"; a null value prints as empty text.
        for (int size = deviceInfoList.size(); i < size; ++i) {
            Pair<String, String> pair = deviceInfoList.get(i);
            String name = (String) pair.first;
            String value = (String) pair.second;
            if (value == null) {
                value = "";
            }

            /* name: value */
            this.writeLine(name + ": " + value);
        }

    }
}
