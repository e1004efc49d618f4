/*
 * Builds report entries from SharedPreferences values named in the JSON config that
 * ThemeHelper.getDailyReport returns. Each element of the PreferenceReportParameter array names a
 * preferences file, a key and a type. The matching value is read, turned into a string and paired
 * with a key made from the file name and key. The result keeps one slot per config element, with
 * null where an element cannot be read. If the array is absent, the whole result is null.
 */
package app.common.core.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.remoteconfig.JsonArrayReader;
import app.remoteconfig.JsonObjectReader;
import app.plugin.ExtensionProvider;
import app.log.LogMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreferenceReportHandler implements ExtensionProvider {

    public static final ThinkLog logger = ThinkLog.forTag("PreferenceFeatureReportHandler");

    public PreferenceReportHandler() {
        super();
    }

    @Override
    public List<ExtensionInfo> getExtensions(Context context) {
        List<ExtensionInfo> result = new ArrayList<>();

        JsonObjectReader reader = ThemeHelper.getDailyReport();
        // A null reader and a missing array both lead to the null return below, not to an empty
        // list.
        JsonArrayReader parameter = reader == null ? null : reader.getArray("PreferenceReportParameter");
        if (parameter == null) {
            logger.error("Parameter for PreferenceParameter is empty.");
            return null;
        }

        final int length = parameter.length();
        JSONObject object;
        JsonObjectReader item;
        String fileName;
        String key;
        String type;
        SharedPreferences sharedPreferences;
        String value;
        ExtensionInfo di;
        for (int index = 0; index < length; index++) {
            object = parameter.array.optJSONObject(index);
            // A non-object array element gives a null item, so it is handled like a missing file
            // name.
            item = object == null ? null : new JsonObjectReader(object, parameter.reader);
            fileName = item == null ? null : item.reader.getString(item.object, "file_name", null);
            // an entry that cannot be read still takes a null slot in the result
            if (TextUtils.isEmpty(fileName)) {
                logger.debug("FileName is empty");
                result.add(null);
                continue;
            }
            key = item.reader.getString(item.object, "key", null);
            if (TextUtils.isEmpty(key)) {
                logger.debug("Key is empty");
                result.add(null);
                continue;
            }
            value = null;
            type = item.reader.getString(item.object, "type", null);
            if (TextUtils.isEmpty(type)) {
                logger.debug("Type is empty");
                result.add(null);
                continue;
            }

            // Mode 0 is Context.MODE_PRIVATE.
            sharedPreferences = context.getSharedPreferences(fileName, 0);
            if (sharedPreferences == null) {
                LogMessages.logInfoToSink("getSharedPreferences is null. FileName: ", fileName, logger);
                result.add(null);
                continue;
            }
            // An absent key reports "DEFAULT" without checking the type, so an unknown type yields
            // null only when the key exists.
            if (!sharedPreferences.contains(key)) {
                value = "DEFAULT";

            } else {
                try {
                    // Non-string values become text, e.g. a stored boolean true gives "true" and a
                    // stored long 42 gives "42".
                    switch (type) {
                        case "string": value = sharedPreferences.getString(key, null); break;
                        case "boolean": value = String.valueOf(sharedPreferences.getBoolean(key, false)); break;
                        case "int": value = String.valueOf(sharedPreferences.getInt(key, 0)); break;
                        case "long": value = String.valueOf(sharedPreferences.getLong(key, 0L)); break;
                        // This continue skips the add below and moves on to the next config
                        // element.
                        default:
                            logger.error("Unknown type: " + type);
                            result.add(null);
                            continue;
                    }
                } catch (ClassCastException e) {
                    logger.logThrowable(e);
                    value = "Exception: " + e.getMessage();
                }

            }

            // The report key joins the file name, "__" and the preference key through
            // concatThreeStrings, so equal keys in different files stay apart.
            key = LogMessages.concatThreeStrings(fileName, "__", key);
            logger.debug("Preference FeatureDataItem Key:" + key + "  value:" + value);
            di = new ExtensionInfo(key,value);
            result.add(di);
        }
        return result;
    }




}
