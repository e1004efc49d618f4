/*
 * Holds one process-wide storage object tied to an Android context, with an optional source of log
 * and event directories and a holder for desk contact settings. The extra info file lives in the
 * app's external files directory.
 */
package app.feedback;

import android.content.Context;

import java.io.File;
import java.util.List;

public class ExtraInfoStorage {

    public Context context;
    public boolean initialized;
    public ExtraInfoSource source;

    public static ExtraInfoStorage instance;

    public interface ExtraInfoSource {
        String getLogDir();

        String getEventDir();

        /**
         * The feedback types the form offers; none unless the app names some.
         */
        default List<NamedValue> getFeedbackTypeInfoList() {
            return null;
        }
    }

    public static class DeskParameters {
        public String email;
        public String phone;
        public String productName;

        public DeskParameters(String productName, String email, String phone) {
            this.productName = productName;
            this.email = email;
            this.phone = phone;
        }
    }

    public ExtraInfoStorage(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: only the first caller's context is kept, and the contexts
     * passed by later callers are ignored.
     */
    public static ExtraInfoStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (ExtraInfoStorage.class) {
                if (instance == null) {
                    instance = new ExtraInfoStorage(context);
                }
            }
        }
        return instance;
    }

    public File getExtraInfoFile() {
        // getExternalFilesDir can return null when external storage is unavailable, and File then
        // resolves the name against the working directory.
        return new File(this.context.getExternalFilesDir(null), ".extra_info");
    }
}
